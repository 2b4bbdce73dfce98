package com.java.homerosoftware;

public class StringConverterFactory extends g3.b {
    public static class StringConverter {}
}
