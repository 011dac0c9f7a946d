/*
 * Declares an empty public class with no fields or methods.
 */
package alsanor.com.pcount.pcounttalk;

public class UsStatesApi {
}
