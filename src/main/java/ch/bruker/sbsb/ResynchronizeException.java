/*
 * Declares an empty class with no fields, methods or supertype.
 */
package ch.bruker.sbsb;

public class ResynchronizeException {
}
