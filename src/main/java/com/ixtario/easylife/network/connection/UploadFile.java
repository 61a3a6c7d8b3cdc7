package com.ixtario.easylife.network.connection;

import android.webkit.MimeTypeMap;

/**
 * One file part of a multipart upload. The path never changes after construction, so the file name
 * and extension derived from it are computed on first use and cached.
 */
public class UploadFile {
    private String path, fileName, extension, fieldName;

    /**
     * create an upload file that will upload the file at the path under the field name
     * @param absolutePath - absolute path to the file to upload
     * @param fieldName - name for the field that the file will be uploaded as
     */

    public UploadFile(String absolutePath, String fieldName) {
        this.path = absolutePath;
        this.fieldName = fieldName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Generate the http part header for this upload part
     * @param boundary the multipart boundary that separates the parts
     * @return the multipart header for this part
     */
    public String buildPartHeader(String boundary) {
        String partStart, partContentDisposition, partContentType, transferEncoding;
        // The part opens with "--" and the boundary. The header ends with an empty line, so the
        // file bytes must follow directly. fieldName and the file name go between quotes unescaped
        // and must not contain a quote or a line break.
        partStart = "--" + boundary + "\r\n";
        partContentDisposition = "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + getFileName() + "\"\r\n";
        partContentType = "Content-Type: " + getMimeType()+"\r\n";
        transferEncoding = "Content-Transfer-Encoding: binary\r\n\r\n";
        return partStart + partContentDisposition + partContentType + transferEncoding;
    }
    /**
     * get the file name of the file the part represents
     * @return the file name without the full path
     */
    public String getFileName() {
        if (fileName == null) {
            // split drops trailing empty strings, so a/b/ gives b. A path without '/' is returned
            // whole.
            String[] paths = path.split("/");
            fileName = paths[paths.length-1];
        }
        return fileName;
    }

    /**
     * get the file extension of the file that the part represents
     * @return the part of the filename after the last period
     */
    public String getExtension() {
        if (extension == null) {
            String fileName = getFileName();
            int lastDotIndex = fileName.lastIndexOf('.');
            // Only the file name is searched, so dir.v2/file has no extension. archive.tar.gz
            // gives gz, .profile gives profile, and README gives the empty string.
            extension = lastDotIndex >= 0 ? fileName.substring(lastDotIndex+1) : "";
        }
        return extension;
    }

    /**
     * get the mime type of the file that the part represents.
     * @return the mime type of the partFile
     */
    public String getMimeType() {
        String mimeType = "application/octet-stream";
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String fileExtension = getExtension();
        // An extension the platform map does not know keeps application/octet-stream.
        if(myMime.hasExtension(fileExtension))
            mimeType = myMime.getMimeTypeFromExtension(fileExtension);
        return mimeType;
    }
}
