package com.fendefen.quotes.models;

public class Category {
    public String name;
}
