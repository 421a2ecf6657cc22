package com.tornedex.etrucksoft.models;

/**
 * One row of the local document table: the row id, the local file, its type, the pending flag,
 * the server file key and the server id.
 */
public class FileList {
    private String _id;
    private String FilePath;
    private String FileName;
    private String FileDisplayName;
    private String IsSyncedDoc;
    private String ServerFilePath;
    private String IsSyncedServerId;

    public FileList(String _id, String filePath, String fileName, String fileDisplayName, String isSyncedDoc, String serverFilePath, String isSyncedServerId) {
        this._id = _id;
        FilePath = filePath;
        FileName = fileName;
        FileDisplayName = fileDisplayName;
        IsSyncedDoc = isSyncedDoc;
        ServerFilePath = serverFilePath;
        IsSyncedServerId = isSyncedServerId;
    }

    public String get_id() {
        return _id;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileDisplayName() {
        return FileDisplayName;
    }

    public String getIsSyncedDoc() {
        return IsSyncedDoc;
    }

    public String getServerFilePath() {
        return ServerFilePath;
    }

    public String getIsSyncedServerId() {
        return IsSyncedServerId;
    }
}
