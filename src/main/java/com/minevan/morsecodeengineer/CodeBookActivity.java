/*
 * Shows the code book named by the "selectedbook" intent extra in two grids: a fixed header with
 * three labels and a body filled from MainActivity.elementList. Each entry whose category contains
 * that name, plus every Numbers and Punctuation entry, adds its character, its code and its ITU
 * letter.
 */
package com.minevan.morsecodeengineer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CodeBookActivity extends AppCompatActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_book);
        try
        {
            Intent myIntent = getIntent();
            // If the extra is missing this is null; the title call's exception is swallowed, but
            // contains(null) below then throws and the outer catch leaves the body grid empty.
            String selectedbook = myIntent.getStringExtra("selectedbook");

            try
            {
                setTitle("Morse Code Engineer - " + selectedbook.toUpperCase());
            }
            catch (Exception e)
            {
            }

            List<String> values = new ArrayList<String>();
            values.add("LETTER");
            values.add("CODE");
            values.add("ITU LETTER");

            GridView gridViewHeader = (GridView)findViewById(R.id.gridViewHeader);

            ArrayAdapter<String> adapterHeader = new ArrayAdapter<String>
                    (this, R.layout.gridviewh, values);

            gridViewHeader.setAdapter(adapterHeader);

            adapterHeader.notifyDataSetChanged();


            // The body is a flat list holding three strings per entry, in the same order as the
            // three header labels.
            List<String> valuesBook = new ArrayList<String>();

            GridView gridView = (GridView)findViewById(R.id.gridView1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, R.layout.gridview, valuesBook);

            gridView.setAdapter(adapter);

            for(MorseEntry entry : MainActivity.elementList)
            {
                if(entry.category.contains(selectedbook) || entry.category.equals("Numbers") || entry.category.equals("Punctuation"))
                {
                    valuesBook.add(entry.character);
                    // Stored codes use '.' and '-'; they are shown in the current dot and dash
                    // symbols, so ".-" appears with those symbols in place of each mark.
                    valuesBook.add(entry.morse.replace(".", MainActivity.dotSymbol).replace("-", MainActivity.dashSymbol));
                    valuesBook.add(entry.ituLetter);
                }
            }



            // Items were added after setAdapter, so the adapter is notified to display them.
            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
        }


    }
}
