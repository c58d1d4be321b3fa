/*
 * Records one conversion: quantity index, entered value, and input and output unit indices, plus
 * the icon and input short name cached from MainActivity.mConverterListItems at construction.
 * Indices must stay in step with that list, since setInputID reloads the cached name from it.
 */
package com.daldedor.user.converter;

import java.io.Serializable;

public class History implements Serializable {
    private int ID, inputID, outputID, imageID;
    private String input;
    private Double value;
    private boolean selected;

    public History(int ID, Double value, int input_unit_id, int output_unit_id) {
        this.ID = ID;
        this.value = value;
        this.inputID = input_unit_id;
        this.outputID = output_unit_id;
        Converter converter = MainActivity.mConverterListItems.get(ID);
        imageID = converter.getIcon();
        input = converter.unit_short_name.get(inputID);
        selected = false;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getImageID() {
        return imageID;
    }

    public Double getValue() {
        return value;
    }

    public int getInputID() {
        return inputID;
    }

    public void setInputID(int inputID) {
        this.inputID = inputID;
        input = MainActivity.mConverterListItems.get(ID).unit_short_name.get(inputID);
    }

    public String getInput() {
        return input;
    }

    public int getOutputID() {
        return outputID;
    }

    public void setOutputID(int outputID) {
        this.outputID = outputID;
    }

    /**
     * Compares quantity, value and input unit only; outputID and selection are ignored, and
     * Object.equals is not overridden.
     */
    public boolean Equals(History h)
    {
        return (ID == h.ID && value.equals(h.value) && inputID == h.inputID);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
