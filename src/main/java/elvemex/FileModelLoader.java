package elvemex;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/** Decodes a File into a resource that wraps the same File. */
public class FileModelLoader implements com.bumptech.glide.load.ResourceDecoder<File, File> {

  @Override
  public Resource<File> decode(File model, int width, int height, com.bumptech.glide.load.Options options) {
    // No decoding takes place. The same File is wrapped, and width, height and options are
    // ignored.
    return new FileResource(model);
  }

  @Override
  public boolean handles(File model, com.bumptech.glide.load.Options options) {
    // Every File is accepted, so no model is rejected before decode.
    return true;
  }


}
