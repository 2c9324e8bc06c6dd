package platform;

/**
 * What a coloring book holds besides its assets.
 */
public interface ContentModel {

    /** Name of the category that stays locked until purchased. */
    String getLockedCategory();

    /** Letter ids of the letter tool, or null when the book has none. */
    String[] getLetters();
}
