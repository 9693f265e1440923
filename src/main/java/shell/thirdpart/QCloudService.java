package shell.thirdpart;

// SKELETON: to be written
public class QCloudService {
    private static final QCloudService INSTANCE = new QCloudService();
    public static QCloudService getInstance() { return INSTANCE; }
    public void upload(String key, String cosPath) { }
    public void download(String key, String cosPath) { }
    public void deleteOne(String cosPath) { }
    public void deleteMulti(String cosPaths) { }
}
