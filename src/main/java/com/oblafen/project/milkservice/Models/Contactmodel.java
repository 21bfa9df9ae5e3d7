/*
 * Holds a contact's name and number, both set only in the constructor.
 */
package com.oblafen.project.milkservice.Models;

public class Contactmodel {
    private String Name, Number;

    public Contactmodel(String name, String number) {
        Name = name;
        Number = number;
    }

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }
}
