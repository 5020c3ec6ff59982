package app.artery.request;

import api.ApiClient;

public class ServiceHolder {
    public static ApiClient client;
}
