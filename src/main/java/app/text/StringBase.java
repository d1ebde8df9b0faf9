/*
 * Declares an empty abstract class that only extends c and adds no members of its own.
 */
package app.text;

import app.text.c;

public abstract class StringBase extends c {

}
