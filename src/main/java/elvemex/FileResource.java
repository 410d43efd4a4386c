/*
 * Wraps a File as a Glide SimpleResource so the resource hands back the given file.
 */
package elvemex;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {
    public FileResource(File data) {
        super(data);
    }
}
