/*
 * Holder for one line item with per, amount, description and units, all strings, plus a toString
 * that prints all four.
 */
package com.tornedex.etrucksoft.models;

public class DLItems {
    private String Per;

    private String Amount;

    private String Description;

    private String Units;

    public String getPer ()
    {
        return Per;
    }

    public void setPer (String Per)
    {
        this.Per = Per;
    }

    public String getAmount ()
    {
        return Amount;
    }

    public void setAmount (String Amount)
    {
        this.Amount = Amount;
    }

    public String getDescription ()
    {
        return Description;
    }

    public void setDescription (String Description)
    {
        this.Description = Description;
    }

    public String getUnits ()
    {
        return Units;
    }

    public void setUnits (String Units)
    {
        this.Units = Units;
    }

    /**
     * The output is labelled ClassPojo rather than the class name, and null fields print as null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Per = " + Per + ", Amount = " + Amount + ", Description = " + Description
            + ", Units = " + Units + "]";
    }
}
