package com.java.homerosoftware;

public class StringConverterFactory extends retrofit2.Converter.Factory {
    public static class StringConverter {}
}
