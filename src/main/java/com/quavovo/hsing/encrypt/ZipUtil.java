/*
 * Extracts every entry of a zip file into a target directory, creating the directory and any
 * parent folders as needed and overwriting files that already exist.
 */
package com.quavovo.hsing.encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *解压缩工具类
 */
public class ZipUtil {
	/**
	 * 解压缩
	 * @param zipPath 压缩文件路径
	 * @param descDir 解压缩文件路径
	 * @throws IOException 
	 */
	public static void unzip(String zipPath, String descDir) throws IOException {
		File zipFile = new File(zipPath);
		// A missing archive throws an unchecked RuntimeException rather than IOException.
		if(!zipFile.exists()) {
			throw new RuntimeException(zipPath + "所指文件不存在");
		}
		File pathFile = new File(descDir);
		if(!pathFile.exists()) {
			pathFile.mkdirs();
		}
		ZipFile zip = new ZipFile(zipPath);  
		try {
        for(Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();){  
            ZipEntry entry = entries.nextElement();
            String zipEntryName = entry.getName();
            // Entry names are joined to descDir as they are, so the canonical-path test below
            // decides what is written. An entry named "." resolves to descDir itself and is
            // skipped, because the test requires descDir plus a separator as prefix.
            String outPath = (descDir+File.separator+zipEntryName);  
            File file = new File(outPath);
            //跳过解压目录之外的条目
            if(!file.getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
            	continue;
            }
            //判断路径是否存在,不存在则创建文件路径  
            if(entry.isDirectory()) {
            	file.mkdirs();
            	continue;
            }
        	if(!file.exists()){  
        		File parentFile = file.getParentFile();
        		if(!parentFile.exists()) {
        			parentFile.mkdirs();
        		}
        		file.createNewFile();
        	}
        	//输入流读取解压文件  
        	InputStream in = zip.getInputStream(entry);
        	try {
        	//输出流写入文件  
        	OutputStream out = new FileOutputStream(file);
        	try {
        	// Copies 4096 bytes at a time. The nested finally blocks close the output, then the
        	// input, then the archive, even when a copy fails.
        	byte[] buffer = new byte[4096];  
        	int len;  
        	while((len=in.read(buffer))!=-1) {  
        		out.write(buffer,0,len);  
        	}
        	} finally {
        	out.close(); 
        	}
        	} finally {
        	in.close();  
        	}
        }
        } finally {
        zip.close();
        }
	}
}
