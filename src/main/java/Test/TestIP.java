/*
 * Declares an empty class with no members or behavior.
 */
package Test;

public class TestIP {
}
