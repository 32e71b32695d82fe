/*
 * Saves and loads one object to a named file with Java serialization. Both methods lock on the
 * class object, so within one process a read never overlaps a write.
 */
package com.brisaza.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public  class FileSerializabelUtil {
    final static String tag="com.wpcoll.util";
    
    /**
     * Creates the directory tree if needed and replaces any existing file; obj and everything it
     * references must be Serializable or writeObject throws.
     */
    public static void SaveObject(String path, String filename,Object obj) throws Exception{
        synchronized (FileSerializabelUtil.class) {
            File dir=new File(path);
            if(!dir.exists())
                dir.mkdirs();
            File file=new File(dir,filename);
            if(file.exists()){file.delete();}
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    fileOutputStream);           
            objectOutputStream.writeObject(obj);
            objectOutputStream.close();
            fileOutputStream.close();   
            
        }
        
    }
    
    /**
     * Returns null only when the directory is missing; a missing file in an existing directory
     * makes FileInputStream throw. Callers must cast the result.
     */
    public static Object ReadObject(String path,String filename)  throws Exception{ 
        synchronized (FileSerializabelUtil.class) {
            Object o=null;
            File dir=new File(path);
            if(!dir.exists()){
                return null;
            }
            File file=new File(dir,filename);
            FileInputStream fin = new FileInputStream(file);
            try {
                ObjectInputStream ois = new ObjectInputStream(fin);
                o = ois.readObject();
            } finally {
                // Runs even if readObject throws, so the file handle is released.
                fin.close();
            }
            return o; 
        }
        
  }    
}
