package com.soldalin.puzzle.network.converter;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The converter the API client reads answers with.
 */
public class GsonConverters {

    public static Converter.Factory create() {
        return GsonConverterFactory.create(new Gson());
    }
}
