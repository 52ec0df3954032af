package com.minevan.morsecodeengineer;

/**
 * One row of the symbol table: the symbol, its pattern in '.' and '-', the ITU (Latin) letter
 * sent with the same pattern, and the alphabet it belongs to.
 */
class MorseEntry
{
    String character;
    String morse;
    String ituLetter;
    String category;

    /**
     * Stores the four values as given; nothing here checks the pattern against the ITU letter.
     */
    MorseEntry(String character, String morse, String ituLetter, String category)
    {
        this.character = character;
        this.morse = morse;
        this.ituLetter = ituLetter;
        this.category = category;
    }
}
