package alsanor.com.pcount.pcounttalk;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a SOAP 1.1 envelope to the service URL with okhttp and reads the answer back into it.
 */
public class OkHttpTransport {
    private static final MediaType XML = MediaType.get("text/xml; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;

    private OkHttpTransport(String url) {
        this.url = url;
    }

    /**
     * A fault answer is read into the envelope too, so getResponse throws it.
     */
    public Headers call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .header("SOAPAction", "\"" + soapAction + "\"")
                .post(RequestBody.create(XML, envelope.write()))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            envelope.parse(response.body().byteStream());
            return response.headers();
        }
    }

    public static class Builder {
        private final String url;

        public Builder(String url) {
            this.url = url;
        }

        public OkHttpTransport build() {
            return new OkHttpTransport(url);
        }
    }
}
