/*
 * Desktop-run tool that scans the db package sources for table classes and writes ORMLite's config
 * file into raw resources.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DBConfigUtil extends OrmLiteConfigUtil {
    public static void main(String[] args) throws Exception {
        // Both paths are relative to the working directory, so it must be launched from the
        // project root.
        File configFile = new File("app/src/main/res/raw/ormlite_config.txt");
        File dir = new File("app/src/main/java/com/lormevio/accounting/db/");
        System.out.println("配置文件位置："+configFile.getAbsolutePath());
        System.out.println("搜索表类文件位置："+dir.getAbsolutePath());
        writeConfigFile(configFile,dir);
    }
}
