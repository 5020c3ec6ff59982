package api;

/** The Retrofit service interface of the backend; the app's requests go through ArteryRequests and the tasks. */
public interface ApiClient {
}
