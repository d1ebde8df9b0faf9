/*
 * Declares an empty abstract class that only extends b_2 and adds no members.
 */
package app.text;

import h3.b_2;

public abstract class CharRangeBase extends b_2 {
}
