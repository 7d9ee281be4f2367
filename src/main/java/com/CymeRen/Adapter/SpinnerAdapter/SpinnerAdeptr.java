package com.CymeRen.Adapter.SpinnerAdapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each string of the list as a spinner row; the spinner's selected item is that string.
 */
public class SpinnerAdeptr extends ArrayAdapter<String> {

    public SpinnerAdeptr(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
