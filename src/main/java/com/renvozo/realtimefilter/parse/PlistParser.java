/*
 * Reads an XML property list from the file system or from Android assets into nested MTDict
 * objects. loadDict picks the source and passes the stream to readDict. readDict calls
 * openDocument to build the DOM, then walks the root's children with parseArray and parseDict,
 * which recurse into each other; leaf elements go through convertValue. The DocumentBuilder is
 * created once and kept in a static field. Each parse overwrites the static document field that
 * readDict reads next, so the two steps must run in that order with no other parse in between.
 * Arrays become MTDicts tagged array, keyed item0, item1 and so on.
 */
package com.renvozo.realtimefilter.parse;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PlistParser
{
    public static final String ARRAY_TAG = "array";
    public static final String DICT_TAG = "dict";
    public static final String KEY_TAG = "key";
    public static final String STRING_TAG = "string";
    public static final String INTEGER_TAG = "integer";
    public static final String REAL_TAG = "real";
    public static final String DATE_TAG = "date";
    public static final String DATA_TAG = "data";
    public static final String TRUE_TAG = "true";
    public static final String FALSE_TAG = "false";
    public static final String ITEM_TAG = "item";
    private static final String CARRIAGE_RETURN = "\r";
    /**
     * Created by the first openDocument call and reused for all later parses.
     */
    private static DocumentBuilder documentBuilder;

    /**
     * Holds the most recent successful parse. A failed parse leaves the previous tree here, which
     * is why readDict also checks the returned stream before reading this field.
     */
    private static Document document;

    /**
     * 从assets，或者本地目录读plist
     */
    public static MTDict loadDict(String filePath,
                                  AssetManager asset)
    {
        // A path that exists on disk wins over an asset with the same name. The asset manager is
        // tried only when no such file exists, and with neither source the method returns null.
        File file = new File(filePath);
        InputStream inputStream;
        MTDict dict = null;
        if ((file != null) && file.exists())
        {
            inputStream = null;
            try
            {
                inputStream = new FileInputStream(filePath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else if (asset != null)
        {
            inputStream = null;
            try
            {
                inputStream = asset.open(filePath);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            return null;

        }
        // A stream left null by a failed open is still passed on: openDocument returns null for
        // it, and readDict then returns null. A ParserConfigurationException from creating the
        // builder is printed and also yields null.
        try
        {
            dict = readDict(inputStream,filePath);
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        return dict;
    }

    /**
     * Returns the same stream on success, with the parsed tree in the static document field, or
     * null on any parse failure. After a SAX or I/O error the stream is closed here; after any
     * other exception it is dropped without closing. A null input comes back as null and leaves
     * document untouched.
     */
    private static InputStream openDocument(InputStream input,String path)
            throws ParserConfigurationException
    {
        if (documentBuilder == null)
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止加载外部实体和外部 DTD
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException e)
            {
                // 解析器不支持这些特性时保持默认设置
            }
            // Comment nodes are left out of the tree, so the child walks in parseDict and
            // parseArray do not meet them.
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setValidating(false);
            documentBuilder = factory.newDocumentBuilder();
        }

        if (input != null)
        {
            try
            {
                // 将输入流的内容解析为一个新的 Document
                document = documentBuilder.parse(input);
            }
            catch (SAXException e)
            {
                e.printStackTrace();
                try
                {
                    input.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                input = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                try
                {
                    input.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                input = null;
            }
            catch (Exception e)
            {
                input = null;
            }
        }

        return input;
    }

    /**
     * Maps a leaf element to a Java value by its tag. String text is kept as is, integer goes
     * through Integer.decode, true and false become Boolean, and date goes through parseDate. Real
     * is kept as its raw text rather than a number. Data, unknown tags and any parse error give
     * null; for example, integer text of 12.5 is turned into null by the catch.
     */
    private static Object convertValue(String tagName,
                                       String value)
    {
        Object result = null;

        try
        {
            if (isBlank(tagName))
            {
                return null;
            }

            if (tagName.equals(STRING_TAG))
            {
                result = value;
            }
            else if (tagName.equals(INTEGER_TAG))
            {
                // Integer.decode also reads hex and octal forms, so 0x10 gives 16 and 010 gives 8.
                result = Integer.decode(value);
            }
            else if (tagName.equals("true"))
            {
                result = new Boolean(true);
            }
            else if (tagName.equals("false"))
            {
                result = new Boolean(false);
            }
            else if (tagName.equals("data"))
            {
                return null;
            }
            else if (tagName.equals(DATE_TAG))
            {
                result = parseDate(value);
            }
            else if (tagName.equals(REAL_TAG))
            {
                result = value;
            }
            else
            {
                return result;
            }
        }
        catch (Exception exp)
        {
            result = null;
        }

        return result;
    }

    /**
     * 解析数组
     *
     * @return MTDict
     */
    private static final Object parseArray(Node node)
    {
        // Arrays are stored as a map keyed item0, item1 and so on, so one MTDict type serves both
        // arrays and dicts. A null or non-element node gives an empty array.
        HashMap<String, Object> values = new HashMap();
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
        {
            NodeList arrayNodeList = node.getChildNodes();
            int size = arrayNodeList.getLength(), idx = 0;
            for (int i = 0; i < size; i++)
            {
                Node child = arrayNodeList.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE)
                {
                    String tagName = child.getNodeName();
                    String name = child.getTextContent();
                    Object o;

                    if (tagName.equals(PlistParser.DICT_TAG))
                    {
                        o = parseDict(child);
                        values.put(PlistParser.ITEM_TAG + idx, o);
                    }
                    else if (tagName.equals(PlistParser.ARRAY_TAG))
                    {
                        o = parseArray(child);
                        values.put(PlistParser.ITEM_TAG + idx, o);
                    }
                    else
                    {
                        values.put(PlistParser.ITEM_TAG + idx,
                                convertValue(tagName,
                                        name));
                    }

                    // idx advances only for element children, so whitespace text between items
                    // does not shift the keys: the third element child is always item2.
                    ++idx;
                }
            }
        }

        return new MTDict(PlistParser.ARRAY_TAG,
                values);
    }

    /**
     * 解析输入流，返回 true 表示解析失败；失败时关闭输入流
     */
    private static boolean parseQuietly(InputStream inputStream)
    {
        // Uses the static builder, so openDocument must have created it first. On success the
        // stream stays open and document holds the new tree. On failure the stream is closed and
        // true is returned.
        boolean isDamaged = true;
        if (inputStream != null)
        {
            try
            {
                document = documentBuilder.parse(inputStream);
                isDamaged = false;
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (isDamaged)
                    {
                        inputStream.close();
                    }
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        return isDamaged;
    }

    public static boolean isBlank(String str)
    {
        // Only null, the empty string and a single space count as blank; two spaces or a tab do
        // not.
        return (str == null) || (str.length() <= 0) || str.equals(" ");
    }

    /**
     * 读取字典
     */
    private static MTDict readDict(InputStream input,String path)
            throws ParserConfigurationException
    {
        // Returns null when openDocument could not parse the stream; that return comes before the
        // try, so the finally block does not run on that path. Once the try is entered, the
        // finally block closes the stream whatever happens.
        MTDict dict = null;
        //读取文件内容，dom解析xml文件
        input = openDocument(input,path);
        if (input == null || document == null)
        {
            return null;
        }

        try
        {
            // 规范化文档
            document.normalize();

            // Get the document element.
            // 获取 document 元素
            Element element = document.getDocumentElement();

            // Get all of the children of plist.
            // 获取 plist 下的所有子节点
            NodeList plistNodeList = element.getChildNodes();

            if (plistNodeList != null)
            {
                Node node;
                String tagName;
                int size = plistNodeList.getLength(), idx = 0;

                //遍历根元素的每一个子节点
                for (int i = 0; i < size; i = i + 1)
                {
                    node = plistNodeList.item(i);
                    tagName = node.getNodeName();

                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        // A root array replaces whatever dict has been built so far, including
                        // root dicts collected before it.
                        if (tagName.equals(ARRAY_TAG))
                        {
                            dict = (MTDict) parseArray(node);
                        }
                        else if (tagName.equals(DICT_TAG))
                        {
                            // A root dict is wrapped in an array-tagged MTDict, so callers index
                            // entries the same way whether the root is an array or a dict. Two
                            // root dicts become item0 and item1.
                            if (dict == null)
                            {
                                //初始化成数组
                                dict = new MTDict();
                                dict.tag = ARRAY_TAG;
                                dict.values = new HashMap<String, Object>();
                            }

                            ((HashMap<String, Object>) dict.values).put(ITEM_TAG + idx,
                                    parseDict(node));
                            ++idx;
                        }
                    }
                }
            }
        }
        catch (Exception extp)
        {
                // An error while walking the tree is printed, and the partly built result,
                // possibly null, is returned.
                extp.printStackTrace();
        }
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException exp_input)
            {
                exp_input.printStackTrace();
            }
        }

        return dict;
    }

    /**
     * 解析字典
     *
     * @return MTDict
     */
    private static final Object parseDict(Node parentNode)
    {
        // A plist dict alternates key and value elements. The text of each key is held in
        // curTagName, and the next value element is stored under it. A value before any key is
        // stored under null, and a repeated key keeps only the last value.
        NodeList nodeList = parentNode.getChildNodes();
        int size = nodeList.getLength();
        HashMap<String, Object> values = new HashMap<String, Object>();

        if (size > 0)
        {
            int nodeType;
            Node child;
            String tagName, curTagName = null, value;
            Object dictObject;

            for (int i = 0; i < size; i++)
            {
                child = nodeList.item(i);
                nodeType = child.getNodeType();

                if (nodeType == Node.ELEMENT_NODE)
                {
                    tagName = child.getNodeName();
                    value = child.getTextContent();

                    if (tagName.equals(ARRAY_TAG))
                    {
                        dictObject = parseArray(child);
                    }
                    else if (tagName.equals(KEY_TAG))
                    {
                        // The continue skips the put, so a key followed directly by another key
                        // adds nothing.
                        curTagName = value;
                        continue;
                    }
                    else if (tagName.equals(DICT_TAG))
                    {
                        dictObject = parseDict(child);
                    }
                    else
                    {
                        dictObject = convertValue(tagName,
                                value);
                    }
                    values.put(curTagName,
                            dictObject);
                }
            }
        }

        return new MTDict(DICT_TAG,
                values);
    }

    /**
     * Returns null rather than throwing when the rewritten text does not match the pattern.
     */
    private static Date parseDate(String dateTime)
    {
        if (dateTime != null)
        {
            // Turns the form "yyyy-MM-ddTHH:mm:ssZ" into "yyyy-MM-dd HH:mm:ss". The Z is dropped,
            // and the time is read as UTC.
            dateTime = dateTime.replace("T",
                    " ").replace("Z",
                    "");
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fixing UTC makes the result independent of the device's default time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        try
        {
            date = dateFormat.parse(dateTime);
        }
        catch (ParseException e)
        {
        }

        return date;
    }
}
