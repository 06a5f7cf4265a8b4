// Stand-in for the maker's code-coverage SDK (jacoco agent not available): keeps the commit ids it is given.
package com.brirevan.xtcoco;

public class JacocoUtils {

    private static final JacocoUtils INSTANCE = new JacocoUtils();

    private String commitId;
    private String baseCommitId;

    public static JacocoUtils getInstance() {
        return INSTANCE;
    }

    public void init(String commitId, String baseCommitId) {
        this.commitId = commitId;
        this.baseCommitId = baseCommitId;
    }
}
