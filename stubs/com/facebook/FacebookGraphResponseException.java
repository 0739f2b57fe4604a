// Stand-in for the Facebook SDK's FacebookGraphResponseException: an error that carries the Graph
// response it came with.
package com.facebook;

public class FacebookGraphResponseException extends FacebookException {
    private final GraphResponse graphResponse;

    public FacebookGraphResponseException(GraphResponse graphResponse, String message) {
        super(message);
        this.graphResponse = graphResponse;
    }

    public GraphResponse getGraphResponse() {
        return graphResponse;
    }
}
