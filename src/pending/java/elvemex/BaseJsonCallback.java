/*
 * Adapts BaseConfig's onSuccess to handleSuccess, which subclasses must implement, and onData to
 * handleData, which does nothing unless overridden. DefaultJsonCallback builds with a null
 * argument, and its parseResponse ignores data.
 */
package elvemex;

import org.json.JSONObject;

public abstract class BaseJsonCallback extends BaseConfig {
    abstract public void handleSuccess();
    @Override
    public void onSuccess() {
        handleSuccess();
    }

    @Override
    public void onData(JSONObject data) {
        handleData(data);
    }

    public void handleData(JSONObject data) {
    }


    public abstract static class DefaultJsonCallback extends BaseConfig.BaseJsonCallbackBuilder {

        @Override
        public ParsedResult parseResponse(JSONObject data) {
            // reads the result held by the ResultBuilder subclass
            return ((ResultRequest.ResultBuilder) this).wrapper.result;
        }

        public DefaultJsonCallback() {
            super(null);
        }
    }
}
