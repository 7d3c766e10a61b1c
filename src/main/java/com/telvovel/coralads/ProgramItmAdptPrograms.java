/*
 * Adapter for the program list: it fills one program_row per element and sets the row's two text
 * views from that Program's name and description.
 */
package com.telvovel.coralads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvovel.coralads.types.Program;

import java.util.List;

/**
 * List adapter of the program dialog: one program_row per Program, with its name and description.
 */
class ProgramItmAdptPrograms extends ArrayAdapter {

    public ProgramItmAdptPrograms(Context context, List programs) {
        super(context, R.layout.program_row, programs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its two texts are overwritten. A new row is inflated
        // without attaching it to parent, because the list attaches it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.program_row, parent, false);
        }
        // Every item must be a Program; any other element type fails this cast.
        Program program = (Program) getItem(position);
        ((TextView) convertView.findViewById(R.id.tvProgramName)).setText(program.getName());
        ((TextView) convertView.findViewById(R.id.tvProgramDescription)).setText(program.getDescription());
        return convertView;
    }
}
