/*
 * Interface typed by a CameraOpenInfo subtype T, which create builds from CreateParams; none of
 * the other methods take or return T.
 */
package elvemex;

public interface CameraStateEvent<T extends CameraOpenInfo> {

    T create(CreateParams params);

    ResolveResult resolve(MapInput input);

    void release();

    void setProgress(float progress);

    void bind(Object target);

    void insert(InsertItem item, int index);

    PreviewInfo getPreviewInfo();

    void stop();

    void pause();

    CameraConfig getConfig();
}
