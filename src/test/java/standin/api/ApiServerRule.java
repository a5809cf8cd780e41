package standin.api;

import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * Runs the HTTP API stand-in around each test, with an empty store:
 * {@code @Rule public ApiServerRule api = new ApiServerRule();} then {@code api.store()} to seed or read it.
 * An action that a test puts into {@code ApiServer.ACTIONS} is put back as it was after the test.
 */
public class ApiServerRule extends ExternalResource {

    private ApiServer server;
    private Map<String, ApiServer.Action> actions;

    @Override
    protected void before() throws Throwable {
        actions = new HashMap<>(ApiServer.ACTIONS);
        server = ApiServer.start();
    }

    @Override
    protected void after() {
        ApiServer.stop();
        ApiServer.ACTIONS.clear();
        ApiServer.ACTIONS.putAll(actions);
    }

    public ApiStore store() {
        return server.store;
    }
}
