/*
 * Loads configuration resources in which each text line is one Base64-encoded chunk, decodes them
 * with JmBase64, and loads the result into Properties tables held in static fields. setResource
 * joins all decoded lines into one default table. setResourceAsList splits the decoded lines into
 * sections, each ended by a line that decodes to "-", then files a section under its layerIndex
 * value or, if it has none, uses it as the default table. get and gets read from the default table
 * or from a given one, and getConfiger returns a layer table. All the state is static and shared,
 * so each set call replaces whatever an earlier call loaded.
 */
package com.cymefen.app.jmgdx.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 说明：加密配置文件读取器
 * 
 */
public class JmConfigReader{
    /**
     * String.split treats this as a regular expression; a comma has no special meaning there, so
     * it splits on each literal comma.
     */
    public static final String VALUE_REGULAR=",";
    /*资源属性表*/
    static private Properties properties=new Properties();
    /**
     * Tables are keyed by the parsed layerIndex; a later section with the same index replaces an
     * earlier one.
     */
    private static Map<Integer,Properties> items=new HashMap<Integer,Properties>();
    /**
     * 设置配置文件
     * @param c     用于获取类装载器的类
     * @param src   资源路径
     */
    public static void setResource(Class<?> c,String src){
        // Both tables are emptied first so no key from an earlier resource survives; the layer
        // tables themselves are cleared, so a Properties object obtained earlier from getConfiger
        // also becomes empty.
        if(!properties.isEmpty()){
            properties.clear();
        }
        if(!items.isEmpty()){
            for(Map.Entry<Integer, Properties> item:items.entrySet()){
                Properties p=item.getValue();
                if(p!=null){
                    p.clear();
                }
            }
            items.clear();
        }
        // Decoded lines are joined with nothing between them, so Properties.load sees separate
        // entries only where the decoded data itself contains line breaks.
        byte[] resource=getResourceBytes(c,src);
        if(resource!=null){
            ByteArrayInputStream bis=new ByteArrayInputStream(resource);
            try {
                // Properties.load(InputStream) reads the bytes as ISO 8859-1.
                properties.load(bis);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 设置资源文件，资源段有layerIndex属性时可用getConfiger得到，没有时作为默认属性集
     * @param c
     * @param src
     */
    public static void setResourceAsList(Class<?> c,String src){
        if(!properties.isEmpty()){
            properties.clear();
        }
        if(!items.isEmpty()){
            for(Map.Entry<Integer, Properties> item:items.entrySet()){
                Properties p=item.getValue();
                if(p!=null){
                    p.clear();
                }
            }
            items.clear();
        }
        List<byte[]> resource=getResourceBytesList(c,src);
        if(resource!=null){
            // Each section is loaded into its own table, so keys from different sections never
            // mix.
            for(byte[] bytes:resource){
                ByteArrayInputStream bis=new ByteArrayInputStream(bytes);
                try {
                    Properties p=new Properties();
                    p.load(bis);
                    String index=p.getProperty("layerIndex");
                    if(index==null){
                        // If several sections lack layerIndex, each replaces the last, and the
                        // default table ends up being the last of them.
                        properties=p;
                        continue;
                    }
                    // The value is parsed without trimming, and a non-numeric value throws a
                    // NumberFormatException out of this method.
                    int i=Integer.parseInt(index);
                    items.put(i,p);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 获取属性
     * @param property  属性名
     * @return
     */
    public static String get(String property){
        return get(properties,property);
    }
    /**
     * 获取被VALUE_REGULAR分开的属性列表
     * @param property  属性名
     * @return          字符串数组，若返回null则表示没有此属性
     */
    public static String[] gets(String property){
        return gets(properties,property);
    }
    /**
     * 获取属性
     * @param properties    属性表
     * @param property      属性名
     * @return
     */
    public static String get(Properties properties,String property){
        // A missing key gives null; a present value has its surrounding whitespace removed.
        String value=properties.getProperty(property);
        if(value!=null){
            value=value.trim();
        }
        return value;
    }
    /**
     * 获取被VALUE_REGULAR分开的属性列表
     * @param properties    属性表
     * @param property      属性名
     * @return              字符串数组，若返回null则表示没有此属性
     */
    public static String[] gets(Properties properties,String property){
        String value=properties.getProperty(property);
        // Only the whole value is trimmed, not each piece. For example, " a, b " trims to "a, b"
        // and splits into "a" and " b".
        return value!=null?value.trim().split(VALUE_REGULAR):null;
    }
    /**
     * 获取指定像层属性表
     * @param index 层号
     * @return      属性表实例
     */
    public static Properties getConfiger(int index){
        // Returns null for an index that no section declared, and for every index after
        // setResource, which leaves the map empty.
        return items.get(index);
    }
    /**
     * 获取保存在Jar上文件
     * @param c         用于获取类装载器的类
     * @param src       资源路径
     * @return          返回文件对象；资源不存在或不是单独的文件（如打包在jar内）时返回null
     */
    public static File getJarFile(Class<?> c,String src){
        ClassLoader loader=c.getClassLoader();
        URL url=loader.getResource(src);
        // Only a resource on a plain file: URL can become a File; one packed inside a jar has a
        // jar: URL, so the method returns null for it.
        if(url==null||!"file".equals(url.getProtocol())){
            return null;
        }
        String path=url.toExternalForm();
        URI fileUri=URI.create(path);
        return fileUri!=null?new File(fileUri):null;
    }
    /**
     * 获取保存在Jar上文件的流
     * @param c         用于获取类装载器的类
     * @param src       资源路径
     * @return          返回文件流，如果没有此资源，返回null
     */
    public static InputStream getJarStream(Class<?> c,String src){
        ClassLoader loader=c.getClassLoader();
        // The class loader returns null when the resource does not exist.
        InputStream stream=loader.getResourceAsStream(src);
        return stream;
    }
    /**
     * 返回一串字节流：资源按行(LF分割，忽略CR)做Base64译码，
     * 译码结果依次拼接，行间不加分割位。
     * @param c         在哪个类里面获取资源
     * @param src       资源路径
     * @return          返回字节流
     */
    public static byte[] getResourceBytes(Class<?> c,String src){
        byte[] content=null;
        List<byte[]> stream=new ArrayList<byte[]>();
        try {
            InputStream in=getJarStream(c,src);
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // The stream is read one byte at a time so each LF can be found without scanning a
            // buffer.
            byte[] buffer=new byte[1];
            int j=0;
            int i=0;
            // Bytes build up until an LF, and CR bytes are dropped. Only text before an LF is
            // decoded, so the last line must also end with LF or it is left out.
            while(in.read(buffer)>0){
                if(buffer[0]=='\n'){
                    byte[] temp=bos.toByteArray();
                    // j counts the bytes written since the last LF and so equals the buffer size;
                    // the copy holds exactly one line.
                    byte[] bytes=new byte[j];
                    System.arraycopy(temp, 0, bytes, 0, j);
                    // The decoded array may be null; both loops below skip null entries.
                    stream.add(JmBase64.decodeToBytes(bytes));
                    stream.add(new byte[]{});
                    bos.flush();
                    bos.reset();
                    j=0;
                }
                else if(buffer[0]!='\r'){
                    bos.write(buffer,0,1);
                    j++;
                }
            }
            in.close();
            // The first pass sums the lengths and the second copies each piece at a running
            // offset. For example, lines that decode to 3 and 5 bytes give an 8-byte result with
            // the second piece starting at offset 3.
            for(i=0,j=0;i<stream.size();i++){
                byte[] b=stream.get(i);
                if(b!=null){
                    j+=b.length;
                }
            }
            content=new byte[j];
            for(i=0,j=0;i<stream.size();i++){
                byte[] b=stream.get(i);
                if(b!=null){
                    System.arraycopy(b, 0, content, j, b.length);
                    j+=b.length;
                }
            }
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, which can happen before content is allocated, so the
        // caller may get null.
        return content;
    }
    /**
     * 返回多个字节流集合：资源按行(LF分割，忽略CR)做Base64译码，
     * 译码结果为"-"的行作为段结束，段内各行以CRLF连接。
     * @param c         在哪个类里面获取资源
     * @param src       资源路径
     * @return          返回字节流集合
     */
    public static List<byte[]> getResourceBytesList(Class<?> c,String src){
        // Holds one byte array for each section closed by a marker line.
        List<byte[]> content=new ArrayList<byte[]>();
        List<byte[]> stream=new ArrayList<byte[]>();
        try {
            InputStream in=getJarStream(c,src);
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            byte[] buffer=new byte[1];
            byte[] bytes;
            byte[] temp;
            int i=0;
            int j=0;
            while(in.read(buffer)>0){
                if(buffer[0]=='\n'){
                    temp=bos.toByteArray();
                    bytes=new byte[i];
                    System.arraycopy(temp, 0, bytes, 0, i);
                    temp=JmBase64.decodeToBytes(bytes);
                    // A marker is a line whose decoded form is exactly the single byte '-'; it
                    // closes the current section and is not itself kept.
                    if(temp.length==1&&temp[0]=='-'){
                        // i serves both as the line-length counter and as this loop's index; the
                        // reset of i after each line is what keeps the next line's count right.
                        for(j=0,i=0;i<stream.size();i++){
                            byte[] b=stream.get(i);
                            if(b!=null){
                                j+=b.length;
                            }
                        }
                        bytes=new byte[j];
                        for(i=0,j=0;i<stream.size();i++){
                            byte[] b=stream.get(i);
                            if(b!=null){
                                System.arraycopy(b, 0, bytes, j, b.length);
                                j+=b.length;
                            }
                        }
                        // For example, decoded lines "a=1" and "b=2" followed by a marker become
                        // one section, "a=1\r\nb=2\r\n".
                        content.add(bytes);
                        stream.clear();
                    }
                    else{
                        stream.add(temp);
                        // The CRLF after each decoded line lets Properties.load read each line as
                        // its own entry.
                        stream.add(new byte[]{'\r','\n'});
                    }
                    bos.flush();
                    bos.reset();
                    i=0;
                }
                else if(buffer[0]!='\r'){
                    bos.write(buffer,0,1);
                    i++;
                }
            }
            in.close();
            // Lines after the last marker are never added, so each section must end with a marker
            // line.
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * 返回一串字符串
     * @param c         在哪个类里面获取资源
     * @param src       资源路径
     * @return
     */
    public static String getResourceString(Class<?> c,String src){
        // Each decoded line is added to this string with no separator, and each addition builds a
        // new string.
        String content="";
        try {
            InputStream in=getJarStream(c,src);
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            byte[] buffer=new byte[1];
            int j=0;
            while(in.read(buffer)>0){
                if(buffer[0]=='\n'){
                    byte[] temp=bos.toByteArray();
                    byte[] bytes=new byte[j];
                    System.arraycopy(temp, 0, bytes, 0, j);
                    // decodeToString gives "" when a line cannot be decoded, so such a line adds
                    // nothing.
                    content+=JmBase64.decodeToString(bytes)+new String(new byte[]{});
                    bos.flush();
                    bos.reset();
                    j=0;
                }
                else if(buffer[0]!='\r'){
                    bos.write(buffer,0,1);
                    j++;
                }
            }
            in.close();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * 测试使用
     * @param s
     */
    public static void main(String[] s){
        // Class-loader resource paths are resolved from the classpath root, so test1.txt must sit
        // at the top level of the classpath.
        String content=JmConfigReader.getResourceString(JmConfigReader.class,"test1.txt");
        System.out.println(content);
    }
}
