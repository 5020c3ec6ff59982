package paths;

public class PathUtils {
    // joins a directory, a separator and a file name
    public static String combine(String dir, String separator, String name) {
        return dir + separator + name;
    }
}
