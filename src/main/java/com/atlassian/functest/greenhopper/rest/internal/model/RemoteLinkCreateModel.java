/*
 * Request body creating a remote link; the nested application and object are created eagerly, so
 * callers can set their fields directly without null checks.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class RemoteLinkCreateModel extends AbstractModel {
    public String globalId;
    public Application application = new Application();
    public String relationship;
    public RemoteObject object = new RemoteObject();
    public String creationToken;

    public static class Application  {
        public String type;
        public String name;
    }

    public static class RemoteObject {
        public String url;
        public String title;
    }
}
