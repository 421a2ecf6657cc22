/*
 * Static helpers that build strings by concatenation or StringBuilder chains. A few others create
 * an object, store it in a list, map or PDF dictionary the caller supplies, and return it. Methods
 * that take a StringBuilder append to it in place and return its full contents, so any text
 * already in the builder stays in front of the new parts.
 */
package app.text;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.regions.Region;
import com.itextpdf.text.pdf.CFFFont;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Shared helpers for string building and small collection setup.
 */
public class TextHelper {

    public static String joinWithInt(String head, int mid, String tail) {
        return head + mid + tail;
    }

    public static String appendLong(String prefix, long value) {
        return prefix + value;
    }

    public static float scaleAndOffset(float value, float base, float scale, float offset) {
        // Shifts by base, scales, then adds the offset: value 5, base 2, scale 3 and offset 1 give
        // (5 - 2) * 3 + 1 = 10.
        return (value - base) * scale + offset;
    }

    public static int lengthPlusInt(String text, int delta) {
        // String.valueOf turns a null text into "null", so lengthPlusInt(null, 1) returns 4 + 1 =
        // 5 instead of throwing.
        return String.valueOf(text).length() + delta;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String head, String tail) {
        return head + tail;
    }

    public static String concatThree(String head, String middle, String tail) {
        return head + middle + tail;
    }

    public static String appendSandwich(String middle, StringBuilder outer, String tail) {
        // Appends after whatever outer already holds and changes it: outer "a", middle "b" and
        // tail "c" return "abc" and leave outer holding "abc". A null middle throws on toString.
        outer.append(middle.toString());
        outer.append(tail);
        return outer.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int num, String suffix) {
        sb.append(num).append(suffix);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a).append(b);
        return sb.toString();
    }

    public static String appendErrorMessage(Throwable error, StringBuilder sb) {
        // A Throwable with no message appends the text "null".
        sb.append(error.getMessage());
        return sb.toString();
    }

    public static StringBuilder newBuilderWithFour(int initial, String a, String b, String c, String d) {
        // The int sets the starting capacity, not the content: newBuilderWithFour(16, "a", "b",
        // "c", "d") holds just "abcd".
        return new StringBuilder(initial).append(a).append(b).append(c).append(d);
    }

    public static StringBuilder newBuilderWith(String first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder newBuilderWithIntAnd(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static Region createRegionInto(String name, String domain, ArrayList list) {
        Region region = new Region(name, domain);
        // The same Region instance is added and returned, so later changes made through the result
        // show up in the list.
        list.add(region);
        return region;
    }

    public static StringBuilder newBuilderOfTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList();
        // Map.put replaces any list already stored under key, so a duplicate key drops the old
        // list in favour of a new empty one.
        map.put(key, list);
        return list;
    }

    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    public static void putCharMappings(char firstValue, HashMap map, String firstKey, char secondValue, String secondKey, char thirdValue, String thirdKey, char fourthValue, String fourthKey) {
        // Each char is boxed to Character; if two keys are equal, the later value wins.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

    public static void addUInt8Item(char value, LinkedList list) {
        // addLast keeps the items in call order.
        list.addLast(new CFFFont.UInt8Item(value));
    }

    public static void putPdfNumber(int count, PdfDictionary dict, PdfName name) {
        dict.put(name, new PdfNumber(count));
    }

    public static void logVerbose(String message, Fragment fragment, String tag) {
        Log.v(tag, message + fragment);
    }

    public static void appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
    }

    public static Object applyToCharAt(CharSequence text, int index, Function1 check) {
        // charAt throws when index is outside 0 to length - 1. The char is boxed before check
        // runs, and check's result is returned unchanged.
        return check.invoke(text.charAt(index));
    }

    public static String concatWithCapacity(int capacity, String a, int b) {
        // The capacity only sizes the buffer: concatWithCapacity(8, "id=", 5) returns "id=5".
        return new StringBuilder(capacity).append(a).append(b).toString();
    }

    public static String concatWithCapacityThree(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String appendViewValue(RecyclerView view, StringBuilder sb) {
        sb.append(view.toString());
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }
}
