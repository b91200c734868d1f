/*
 * Derives the database and table names from one app code, so both share its suffix.
 */
package core;

public class Config {

   public static final String APPCODE = "1000053";
   public static final String DATABASE = "dbaseNext"+APPCODE;
   public static final String TABLE = "tableNext"+APPCODE;
}
