package elvemex;

public final class DownloadTaskWrapper  extends BaseAction{
    @Override
    public void onSuccess() {
        // fails fast when no target is set
        target.getClass();
        super.onSuccess();
    }
}
