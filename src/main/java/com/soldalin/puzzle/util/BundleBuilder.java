/*
 * Builds Android Bundles through chained put calls: each call writes into the one Bundle the
 * builder holds, returns the builder, and getBundle ends the chain. fromPageParams turns a list of
 * PageParams into a Bundle; each entry carries a key, a data string and a dataType tag. The tag
 * picks the put method, and the string is parsed with Gson or the boxed-type parsers.
 */
package com.soldalin.puzzle.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalin.puzzle.model.web.PageParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleBuilder{

    /**
     * Created once per builder and returned as-is by getBundle, so a put made after getBundle
     * still changes the returned Bundle.
     */
    private Bundle bundle;

    private BundleBuilder(){
        this.bundle = new Bundle();
    }

    public static BundleBuilder create(){
        return new BundleBuilder();
    }

    /**
     * A shortcut for create() followed by one put; more puts can be chained on the result.
     */
    public static BundleBuilder newBundleWithString(String key, String value){
        BundleBuilder builder = new BundleBuilder();
        builder.putString(key, value);
        return builder;
    }

    public static BundleBuilder newBundleWithSerializable(String key, Serializable value){
        BundleBuilder builder = new BundleBuilder();
        builder.putSerializable(key, value);
        return builder;
    }

    public static BundleBuilder newBundleWithParcelable(String key, Parcelable value){
        BundleBuilder builder = new BundleBuilder();
        builder.putParcelable(key, value);
        return builder;
    }

    public BundleBuilder putParcelable(String key, Parcelable value){
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value){
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value){
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putStringArray(String key, String[] value){
        bundle.putStringArray(key, value);
        return this;
    }

    public BundleBuilder putStringArrayList(String key, ArrayList<String> value){
        bundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder putParcelableArrayList(String key,ArrayList<? extends Parcelable> value){
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value){
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value){
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value){
        bundle.putLong(key, value);
        return this;
    }

    public Bundle getBundle(){
        return this.bundle;
    }

    /**
     * Each entry runs in its own try block, so a bad entry is printed and skipped while the rest
     * are still added. Bad entries include an unparsable number, an unknown class, malformed JSON
     * or a null dataType. Tags are matched exactly and in this order, and a tag that matches none
     * of them is ignored. Example: dataType "int" with data "42" stores the int 42 under key.
     */
    public static Bundle fromPageParams(List<PageParams> params){
        BundleBuilder builder = new BundleBuilder();
        for(PageParams param: params){
            try {
                if (param.dataType.equals("String")) builder.putString(param.key, param.data);
                else if (param.dataType.equals("String[]")) {
                    // Gson parses a JSON array such as ["a","b"] into a list, which is copied into
                    // a String array of the same length.
                    List<String> items = new Gson().fromJson(param.data, new TypeToken<List<String>>() {
                    }.getType());
                    String[] strs = new String[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        strs[i] = items.get(i);
                    }
                    builder.putStringArray(param.key, strs);
                } else if (param.dataType.equals("ArrayList<String>")) {
                    // The parsed List is assigned to ArrayList<String>; this works because Gson
                    // builds an ArrayList for a List type.
                    ArrayList<String> items = new Gson().fromJson(param.data, new TypeToken<List<String>>() {
                    }.getType());
                    builder.putStringArrayList(param.key, items);
                } else if (param.dataType.equals("boolean")) {
                    // Boolean.valueOf never throws. Only "true", in any letter case, gives true;
                    // everything else, including null, gives false.
                    builder.putBoolean(param.key, Boolean.valueOf(param.data));
                } else if (param.dataType.equals("int")) {
                    // Integer.valueOf and Long.valueOf throw on text such as "4.2", and the catch
                    // then skips the entry.
                    builder.putInt(param.key, Integer.valueOf(param.data));
                } else if (param.dataType.equals("long")) {
                    builder.putLong(param.key, Long.valueOf(param.data));
                } else if (param.dataType.startsWith("ArrayList<? extends Parcelable>&")) {
                    // The element class follows "&", as for the "1&" and "2&" types, since Gson
                    // cannot build the Parcelable interface itself.
                    ArrayList<? extends Parcelable> items = new Gson().fromJson(param.data,
                            TypeToken.getParameterized(ArrayList.class, Class.forName(param.getDataType())).getType());
                    builder.putParcelableArrayList(param.key, items);
                } else if (param.isParcelable()) {
                    // The class named by getDataType is loaded by reflection and filled from JSON
                    // by Gson. If that class is not Parcelable, the cast throws and the entry is
                    // skipped.
                    Class dataClass = Class.forName(param.getDataType());
                    Parcelable parcelable = (Parcelable) new Gson().fromJson(param.data, dataClass);
                    builder.putParcelable(param.key, parcelable);
                } else if (param.isSerializable()) {
                    Class dataClass = Class.forName(param.getDataType());
                    Serializable serializable = (Serializable) new Gson().fromJson(param.data, dataClass);
                    builder.putSerializable(param.key, serializable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return builder.getBundle();
    }
}
