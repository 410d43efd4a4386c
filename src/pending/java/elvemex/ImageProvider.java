/*
 * Defines loading and saving image source lists for a query; EMPTY returns an empty list and
 * ignores saves.
 */
package elvemex;

import java.util.Collections;
import java.util.List;

public interface ImageProvider {
    List<ImageSourceInfo> loadFiles(ImageQuery query);
    void saveFiles(ImageQuery query, List<ImageSourceInfo> data);
    ImageProvider EMPTY = new ImageProvider() {
        @Override
        public List<ImageSourceInfo> loadFiles(ImageQuery query) {
            return Collections.emptyList();
        }

        @Override
        public void saveFiles(ImageQuery query, List<ImageSourceInfo> data) {

        }
    };
}
