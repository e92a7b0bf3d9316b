/*
 * Stand-in for aws-android-sdk-kinesis's KinesisFirehoseRecorder, which Maven Central does not
 * serve. It keeps only what Recorder calls: records are kept on disk, a file per delivery stream,
 * and sent to the region's Firehose endpoint as one signed PutRecordBatch call per stream.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Records wait on disk with no size cap, and each stream's whole file goes out in one
 * PutRecordBatch call, whereas the SDK's recorder limits its store through KinesisRecorderConfig
 * and sends records in bounded batches.
 */
public class KinesisFirehoseRecorder {
    private final File mDirectory;
    private final Regions mRegion;
    private final AWSCredentialsProvider mCredentials;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentials) {
        mDirectory = new File(directory, "kinesis_firehose_records");
        mRegion = region;
        mCredentials = credentials;
    }

    /**
     * Appends the record, Base64-encoded on a line of its own, to its stream's file.
     */
    public synchronized void saveRecord(String data, String streamName) {
        try {
            mDirectory.mkdirs();
            String line = Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)) + "\n";
            Files.write(new File(mDirectory, streamName).toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            throw new AmazonClientException("Unable to save record: " + e, e);
        }
    }

    /**
     * Sends every kept record, and drops a stream's records only once Firehose has accepted them
     * all.
     */
    public synchronized void submitAllRecords() {
        File[] streams = mDirectory.listFiles();
        if (streams == null) {
            return;
        }
        for (File stream : streams) {
            try {
                List<String> records = Files.readAllLines(stream.toPath(), StandardCharsets.UTF_8);
                JsonArray array = new JsonArray();
                for (String record : records) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("Data", record);
                    array.add(entry);
                }
                JsonObject body = new JsonObject();
                body.addProperty("DeliveryStreamName", stream.getName());
                body.add("Records", array);
                JsonObject response = putRecordBatch(body.toString().getBytes(StandardCharsets.UTF_8));
                if (response.get("FailedPutCount").getAsInt() != 0) {
                    throw new AmazonClientException("Firehose rejected records: " + response);
                }
                stream.delete();
            } catch (AmazonClientException e) {
                throw e;
            } catch (Exception e) {
                throw new AmazonClientException("Unable to submit records: " + e, e);
            }
        }
    }

    private JsonObject putRecordBatch(byte[] content) throws Exception {
        URI endpoint = URI.create("https://" + Region.getRegion(mRegion).getServiceEndpoint("firehose"));
        DefaultRequest<Void> request = new DefaultRequest<>("Firehose");
        request.setEndpoint(endpoint);
        request.setHttpMethod(HttpMethodName.POST);
        request.addHeader("X-Amz-Target", "Firehose_20150804.PutRecordBatch");
        request.addHeader("Content-Type", "application/x-amz-json-1.1");
        request.setContent(new ByteArrayInputStream(content));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("firehose");
        signer.setRegionName(mRegion.getName());
        signer.sign(request, mCredentials.getCredentials());

        // The request is sent with HttpURLConnection rather than through the SDK's Firehose
        // client, so a failed call is never retried, unlike the SDK client's default retry policy.
        HttpURLConnection connection = (HttpURLConnection) endpoint.resolve("/").toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content);
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new AmazonClientException("Firehose answered " + connection.getResponseCode());
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
