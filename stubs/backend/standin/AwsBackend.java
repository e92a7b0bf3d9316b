/*
 * Stand-in AWS back end: none of the vendor's AWS servers can be reached here, so this one small
 * HTTPS server on 127.0.0.1 answers the calls that the SDK makes, serving from a folder:
 * - Cognito Identity (a sign-in service, so a plain stand-in): GetId and GetCredentialsForIdentity;
 * - S3: GET /<bucket>/<key> answers the file <folder>/<bucket>/<key>, or 404 NoSuchKey;
 * - Firehose: PutRecordBatch appends each record's data to <folder>/firehose/<stream>.
 * On start it points the real AWS SDK at itself with a regions file
 * (com.amazonaws.regions.RegionUtils.fileOverride). It checks no signature. The client trusts its
 * certificate (localhost.p12 beside this file) through the javax.net.ssl.trustStore settings in
 * the pom.
 */
package standin;

import com.amazonaws.regions.RegionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Base64;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Handles every request in one handler: a request with no X-Amz-Target header is taken as an S3
 * GET of the URI path, whatever its HTTP method, and any other is read as a JSON call, so an
 * operation the real service supports but this handler does not answers 400 here.
 */
public final class AwsBackend implements AutoCloseable {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final File mFolder;
    private final String mRegion;
    private final HttpsServer mServer;

    public AwsBackend(File folder, String region) throws Exception {
        mFolder = folder;
        mRegion = region;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/backend/localhost.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, PASSWORD);
        // Robolectric puts Conscrypt first among the providers, and the JDK's own TLS fails then.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keys.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mServer.createContext("/", this::handle);
        mServer.start();
        pointAwsSdkHere();
    }

    /** The records that reached a Firehose delivery stream, in order. */
    public String records(String stream) throws IOException {
        File file = new File(mFolder, "firehose/" + stream);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private void pointAwsSdkHere() throws IOException {
        String host = "127.0.0.1:" + mServer.getAddress().getPort();
        StringBuilder xml = new StringBuilder("<Regions><Region><Name>" + mRegion + "</Name><Domain>amazonaws.com</Domain>");
        for (String service : new String[]{"s3", "cognito-identity", "firehose"}) {
            xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Hostname>").append(host)
                    .append("</Hostname><Http>true</Http><Https>true</Https></Endpoint>");
        }
        File regions = new File(mFolder, "regions.xml");
        Files.write(regions.toPath(), xml.append("</Region></Regions>").toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getAbsolutePath());
        RegionUtils.init();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            if (target == null) {
                getObject(exchange);
                return;
            }
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject response = new JsonObject();
            switch (target) {
                case "AWSCognitoIdentityService.GetId":
                    response.addProperty("IdentityId", mRegion + ":" + UUID.randomUUID());
                    break;
                case "AWSCognitoIdentityService.GetCredentialsForIdentity":
                    JsonObject credentials = new JsonObject();
                    credentials.addProperty("AccessKeyId", UUID.randomUUID().toString());
                    credentials.addProperty("SecretKey", UUID.randomUUID().toString());
                    credentials.addProperty("SessionToken", UUID.randomUUID().toString());
                    credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                    // The IdentityId is echoed back unchecked, and the keys are random with a
                    // one-hour expiry, whereas Cognito rejects an identity it does not know.
                    response.add("IdentityId", request.get("IdentityId"));
                    response.add("Credentials", credentials);
                    break;
                case "Firehose_20150804.PutRecordBatch":
                    response = putRecordBatch(request);
                    break;
                default:
                    send(exchange, 400, "application/x-amz-json-1.1", "{\"__type\":\"UnknownOperationException\"}");
                    return;
            }
            send(exchange, 200, "application/x-amz-json-1.1", response.toString());
        }
    }

    private synchronized JsonObject putRecordBatch(JsonObject request) throws IOException {
        // A delivery stream that was never created just gets a file here, and FailedPutCount is
        // always 0, whereas real Firehose answers ResourceNotFoundException for an unknown stream
        // and caps a batch at 500 records.
        File stream = new File(mFolder, "firehose/" + request.get("DeliveryStreamName").getAsString());
        stream.getParentFile().mkdirs();
        JsonArray responses = new JsonArray();
        for (JsonElement record : request.getAsJsonArray("Records")) {
            byte[] data = Base64.getDecoder().decode(record.getAsJsonObject().get("Data").getAsString());
            Files.write(stream.toPath(), data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            JsonObject recordId = new JsonObject();
            recordId.addProperty("RecordId", UUID.randomUUID().toString());
            responses.add(recordId);
        }
        JsonObject response = new JsonObject();
        response.addProperty("FailedPutCount", 0);
        response.add("RequestResponses", responses);
        return response;
    }

    private void getObject(HttpExchange exchange) throws IOException {
        File object = new File(mFolder, exchange.getRequestURI().getPath());
        if (!object.isFile()) {
            // A missing bucket also gets NoSuchKey here, where S3 answers NoSuchBucket.
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>");
            return;
        }
        byte[] body = Files.readAllBytes(object.toPath());
        // Only Content-Type is set and any Range header is ignored, whereas S3 also sends headers
        // such as ETag and Last-Modified and honours ranges.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
