/*
 * Holds the parsed answer of loginUser, with the account details in the nested User.
 */
package com.tornedex.etrucksoft.models;

/**
 * Response of loginUser. user is null when the login failed, and message then says why.
 */
public class LoginResponse {
    public String token;
    public String message;
    public User user;
    /**
     * IsAppEnabled is an int flag read through getIsAppEnabled. Nothing in this class sets it, so
     * it stays 0 unless the parsed answer carries it.
     */
    private int IsAppEnabled;

    public int getIsAppEnabled() {
        return IsAppEnabled;
    }

    public static class User {
        public String Id;
        public boolean IsDeleted;
        private int Role_Id;
        private String FirstName;
        private String LastName;
        private String Company_Id;

        public int getRole_Id() {
            return Role_Id;
        }

        public String getFirstName() {
            return FirstName;
        }

        public String getLastName() {
            return LastName;
        }

        public String getCompany_Id() {
            return Company_Id;
        }
    }
}
