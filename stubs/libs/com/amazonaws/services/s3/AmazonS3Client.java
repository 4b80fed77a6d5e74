// Stand-in for the AWS SDK's S3 client; TransferUtility talks to the storage endpoint itself.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }
}
