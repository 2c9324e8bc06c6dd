package app.coloring;

import platform.ContentModel;

/**
 * The dinosaurs book: its locked category and the letters of its letter tool.
 */
public class DinosaursContent implements ContentModel {

    @Override
    public String getLockedCategory() {
        return "Ocean";
    }

    @Override
    public String[] getLetters() {
        return new String[] {"A", "B", "C"};
    }
}
