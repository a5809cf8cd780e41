package standin.api;

import org.junit.rules.ExternalResource;

/**
 * Runs the HTTP API stand-in around each test, with an empty store:
 * {@code @Rule public ApiServerRule api = new ApiServerRule();} then {@code api.store()} to seed or read it.
 */
public class ApiServerRule extends ExternalResource {

    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start();
    }

    @Override
    protected void after() {
        ApiServer.stop();
    }

    public ApiStore store() {
        return server.store;
    }
}
