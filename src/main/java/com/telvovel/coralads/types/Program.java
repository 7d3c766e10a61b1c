package com.telvovel.coralads.types;

/**
 * One program of the list: the name and description a row shows.
 */
public class Program {

    private final String name;
    private final String description;

    public Program(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
