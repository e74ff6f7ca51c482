/*
 * Turns XML strings into entity objects: single video or category entries, and search result feeds
 * that carry paging fields plus a list of entries. Each public method rejects empty input, parses
 * the whole string into a DOM through strToDocument, then walks direct element children and
 * matches them by tag name, filling a new entity through setters and the lists its getters return.
 * The video path runs from entry to media:group and then to separate handlers for credits, content
 * and itv attributes. The category path reads only id, title, description and cid. A parse failure
 * is logged and yields null rather than an exception.
 */
package com.huawei.ott.tj.util;

import com.huawei.ott.tj.entity.CategoryBO;
import com.huawei.ott.tj.entity.CategorySearchResult;
import com.huawei.ott.tj.entity.CreditBO;
import com.huawei.ott.tj.entity.ImageContent;
import com.huawei.ott.tj.entity.SearchResult;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoContent;
import com.huawei.ott.tj.entity.VideoSearchResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EpgXmlParser {
    /**
     * Returns null in three cases: empty input, a root element not named entry (for example a
     * whole search feed), or an exception while parsing. Otherwise it returns a VideoBO built from
     * the root entry's direct children.
     */
    public static VideoBO xmlToVideoInfo(String xmlStr) {
        Log.d("epg", "Enter xmlToVideoInfo()");
        VideoBO videoInfo = null;

        if (StringUtils.isEmpty(xmlStr)) {
            Log.d("epg", "xmlToVideoInfo: empty xmlStr");
            return videoInfo;
        }

        try {
            // 转换成xml文档
            Document doc = strToDocument(xmlStr);
            Element rootElement = doc.getDocumentElement();

            // 根元素要为entry
            if (!"entry".equals(rootElement.getTagName())) {
                return videoInfo;
            }

            // The root itself is the entry here, unlike the search methods, which look for entry
            // elements below the root.
            videoInfo = getVideoInfo(rootElement);

            Log.d("epg", "Exit xmlToVideoInfo()");
        } catch (Exception e) {
            Log.e("xmlparser", "parse failed", e);
        }

        return videoInfo;
    }

    /**
     * Any root name is accepted. Paging fields come from the root's direct children only, while
     * entries are gathered from the whole tree. The elapsed time in milliseconds between start and
     * end is logged only when parsing succeeds.
     */
    public static VideoSearchResult xmlToVideoSearchResult(String xmlStr) {
    	Date start = new Date();
        Log.d("epg", "Enter xmlToVideoSearchResult()");
        VideoSearchResult videoSearchResult = null;

        if (StringUtils.isEmpty(xmlStr)) {
            Log.d("epg", "xmlToVideoSearchResult: empty xmlStr");
            return videoSearchResult;
        }

        try {
            // 转换成xml文档
            Document doc = strToDocument(xmlStr);
            Element rootElement = doc.getDocumentElement();
            videoSearchResult = new VideoSearchResult();

            getBaseSearchInfo(videoSearchResult, rootElement);

            // getElementsByTagName searches all descendants in document order, not just direct
            // children, so an entry nested at any depth is added too.
            NodeList entries = rootElement.getElementsByTagName("entry");
            int count = entries.getLength();

            for (int i = 0; i < count; i++) {
                Element entryElement = (Element) entries.item(i);
                VideoBO videoInfo = getVideoInfo(entryElement);
                videoSearchResult.getVideoList().add(videoInfo);
            }

            Log.d("epg", "Exit xmlToVideoSearchResult()");
            
            Date end = new Date();
            Log.d("xml", "time: " + String.valueOf(end.getTime() - start.getTime()));
        } catch (Exception e) {
            Log.e("xmlparser", "parse failed", e);
            // Drops the partly filled result so callers get null instead of a result that holds
            // only the entries read before the failure.
            videoSearchResult = null;
        }

        return videoSearchResult;
    }

    /**
     * Reads only direct element children of the entry; text, whitespace and comment nodes are
     * skipped. A repeated id overwrites the earlier one, while each media:group adds to the same
     * VideoBO.
     */
    private static VideoBO getVideoInfo(Element entryElement) {
        VideoBO videoInfo = new VideoBO();
        NodeList childNodes = entryElement.getChildNodes();

        for (int j = 0; j < childNodes.getLength(); j++) {
            Node item = childNodes.item(j);
            if (item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element itemElement = (Element) item;
            if ("id".equals(itemElement.getNodeName())) {
                videoInfo.setId(itemElement.getTextContent());
                // Any id whose text contains "series" anywhere sets the flag; for example
                // "abc-series-7" sets it and "abc-7" leaves it as it was. The flag is never
                // cleared here.
                if (itemElement.getTextContent().contains("series")) {
                    videoInfo.setSeries(true);
                }
            } else if ("media:group".equals(itemElement.getNodeName())) {
                getVideoMediaInfo(videoInfo, itemElement);
            }
        }

        return videoInfo;
    }

    /**
     * Same walk as getVideoInfo, but with no series detection and only the fields a category
     * keeps.
     */
    private static CategoryBO getCategoryInfo(Element entryElement) {
        CategoryBO categoryInfo = new CategoryBO();
        NodeList childNodes = entryElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element itemElement = (Element) item;
            if ("id".equals(itemElement.getNodeName())) {
                categoryInfo.setId(itemElement.getTextContent());
            } else if ("media:group".equals(itemElement.getNodeName())) {
                getCategoryMediaInfo(categoryInfo, itemElement);
            }
        }
        return categoryInfo;
    }

    /**
     * Takes the base SearchResult type so the video and category search results share this code.
     * It reads feed-level id, title, links and OpenSearch counts from the root's direct children,
     * and any other tags are ignored.
     */
    private static void getBaseSearchInfo(SearchResult searchResult, Element rootElement) {
        NodeList childNodes = rootElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element itemElement = (Element) item;
            if ("id".equals(itemElement.getNodeName())) {
                searchResult.setId(itemElement.getTextContent());
            } else if ("title".equals(itemElement.getNodeName())) {
                searchResult.setSearchResultTitle(itemElement.getTextContent());
            } else if ("link".equals(itemElement.getNodeName())) {
                // getAttribute returns an empty string when the attribute is absent, so a link
                // without rel matches no branch and is ignored. A link with an empty href also
                // leaves the earlier value in place.
                String rel = itemElement.getAttribute("rel");
                if ("self".equals(rel)) {
                    String href = itemElement.getAttribute("href");
                    if (StringUtils.isNotEmpty(href)) {
                        searchResult.setSelfSearchLink(href);
                    }
                } else if ("prev".equals(rel)) {
                    String href = itemElement.getAttribute("href");
                    if (StringUtils.isNotEmpty(href)) {
                        searchResult.setPrevSearchLink(href);
                    }
                } else if ("next".equals(rel)) {
                    String href = itemElement.getAttribute("href");
                    if (StringUtils.isNotEmpty(href)) {
                        searchResult.setNextSearchLink(href);
                    }
                }
            } else if ("openSearch:startIndex".equals(itemElement.getNodeName())) {
                // Missing, non-numeric or negative text becomes 0. For example "20" gives 20,
                // while "-5" or "n/a" gives 0.
                int num = NumberUtils.parseNonNagativeInt(itemElement.getTextContent());
                searchResult.setStartIndex(num);
            } else if ("openSearch:itemsPerPage".equals(itemElement.getNodeName())) {
                int num = NumberUtils.parseNonNagativeInt(itemElement.getTextContent());
                searchResult.setItemsPerPage(num);
            } else if ("openSearch:totalResults".equals(itemElement.getNodeName())) {
                int num = NumberUtils.parseNonNagativeInt(itemElement.getTextContent());
                searchResult.setTotalResults(num);
            }
        }
    }

    /**
     * Scalar fields such as title, description and cid keep the last value seen. Credits and
     * content elements accumulate in document order.
     */
    private static void getVideoMediaInfo(VideoBO videoInfo, Element groupElement) {
        NodeList groupChildNodes = groupElement.getChildNodes();
        for (int j = 0; j < groupChildNodes.getLength(); j++) {
            Node groupItem = groupChildNodes.item(j);
            if (groupItem.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element groupItemElement = (Element) groupItem;
            if ("media:title".equals(groupItemElement.getNodeName())) {
                videoInfo.setTitle(groupItemElement.getTextContent());
            } else if ("media:description".equals(groupItemElement.getNodeName())) {
                videoInfo.setDescription(groupItemElement.getTextContent());
            } else if ("media:credit".equals(groupItemElement.getNodeName())) {
                handleCreditInfo(videoInfo.getCreditInfo(), groupItemElement);
            } else if ("media:content".equals(groupItemElement.getNodeName())) {
                handleContentInfo(videoInfo, groupItemElement);
            } else if ("itv:cid".equals(groupItemElement.getNodeName())) {
                videoInfo.setCid(groupItemElement.getTextContent());
            } else if ("itv:attribute".equals(groupItemElement.getNodeName())) {
                handleIptvAttribute(videoInfo, groupItemElement);
            }
        }
    }

    /**
     * Only title, description and cid are kept for a category. Credit, content and attribute
     * elements are ignored.
     */
    private static void getCategoryMediaInfo(CategoryBO categoryInfo, Element groupElement) {
        NodeList groupChildNodes = groupElement.getChildNodes();
        for (int j = 0; j < groupChildNodes.getLength(); j++) {
            Node groupItem = groupChildNodes.item(j);
            if (groupItem.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element groupItemElement = (Element) groupItem;
            if ("media:title".equals(groupItemElement.getNodeName())) {
                categoryInfo.setTitle(groupItemElement.getTextContent());
            } else if ("media:description".equals(groupItemElement.getNodeName())) {
                categoryInfo.setDescription(groupItemElement.getTextContent());
            } else if ("itv:cid".equals(groupItemElement.getNodeName())) {
                categoryInfo.setCid(groupItemElement.getTextContent());
            }
        }
    }

    /**
     * Same contract as xmlToVideoInfo: null for empty input, for a root other than entry, or on a
     * parse exception.
     */
    public static CategoryBO xmlToCategoryInfo(String xmlStr) {
        Log.d("epg", "Enter xmlToCategoryInfo()");
        CategoryBO categoryInfo = null;

        if (StringUtils.isEmpty(xmlStr)) {
            Log.d("epg", "xmlToCategoryInfo: empty xmlStr");
            return categoryInfo;
        }

        try {
            Document doc = strToDocument(xmlStr);
            Element rootElement = doc.getDocumentElement();

            if (!"entry".equals(rootElement.getTagName())) {
                return categoryInfo;
            }

            categoryInfo = getCategoryInfo(rootElement);
            Log.d("epg", "Exit xmlToCategoryInfo()");
        } catch (Exception e) {
            Log.e("xmlparser", "parse failed", e);
        }

        return categoryInfo;
    }

    /**
     * Mirrors xmlToVideoSearchResult but builds CategoryBO entries and logs no timing.
     */
    public static CategorySearchResult xmlToCategorySearchResult(String xmlStr) {
        Log.d("epg", "Enter xmlToCategorySearchResult()");
        CategorySearchResult categorySearchResult = null;

        if (StringUtils.isEmpty(xmlStr)) {
            Log.d("epg", "xmlToCategorySearchResult: empty xmlStr");
            return categorySearchResult;
        }

        try {
            // 转换成xml文档
            Document doc = strToDocument(xmlStr);
            Element rootElement = doc.getDocumentElement();
            categorySearchResult = new CategorySearchResult();

            getBaseSearchInfo(categorySearchResult, rootElement);
            NodeList entries = rootElement.getElementsByTagName("entry");
            int count = entries.getLength();

            for (int i = 0; i < count; i++) {
                Element entryElement = (Element) entries.item(i);
                CategoryBO categoryInfo = getCategoryInfo(entryElement);
                categorySearchResult.getCategoryList().add(categoryInfo);
            }

            Log.d("epg", "Exit xmlToCategorySearchResult()");
        } catch (Exception e) {
            Log.e("xmlparser", "parse failed", e);
            categorySearchResult = null;
        }

        return categorySearchResult;
    }

    /**
     * Parses the whole string in memory with a new factory and builder on each call, so calls
     * share no parser state. The factory is left at its default of not being namespace-aware, so
     * getNodeName and getTagName return the prefixed name exactly as written, such as media:group.
     * This is what every comparison in this class matches against.
     */
    private static Document strToDocument(String xmlStr) throws ParserConfigurationException,
                                                                SAXException,
                                                                IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Keep external entities from being resolved where the parser allows it
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new InputSource(new StringReader(xmlStr)));
    }

    /**
     * Adds the element text to the list for its role, only for actor, director or producer. Empty
     * text or any other role is dropped, and duplicate names are kept.
     */
    private static void handleCreditInfo(CreditBO creditInfo, Element creditElement) {
        String credit = creditElement.getTextContent();
        String role = creditElement.getAttribute("role");

        if (StringUtils.isNotEmpty(credit)) {
            if ("actor".equals(role)) {
                creditInfo.getActorList().add(credit);
            } else if ("director".equals(role)) {
                creditInfo.getDirectorList().add(credit);
            } else if ("producer".equals(role)) {
                creditInfo.getProducerList().add(credit);
            }
        }
    }

    /**
     * Builds a VideoContent for medium="video" or an ImageContent for medium="image"; any other
     * medium is ignored. Each matching element appends one item, so a video can hold several
     * renditions and images.
     */
    private static void handleContentInfo(VideoBO videoInfo, Element contentElement) {
        String medium = contentElement.getAttribute("medium");

        if ("video".equals(medium)) {
            VideoContent vc = new VideoContent();
            vc.setExpression(contentElement.getAttribute("expression"));
            vc.setType(contentElement.getAttribute("type"));
            String videoUrl = contentElement.getAttribute("url");
            if (StringUtils.isNotEmpty(videoUrl) ) {
                int httpPos = videoUrl.indexOf("http");
                if (httpPos != -1) {
                    videoUrl = videoUrl.substring(httpPos);
                }
            }
            vc.setUrl(videoUrl);
            // Absent or malformed numeric attributes become 0 through parseNonNagativeInt.
            vc.setBitrate(NumberUtils.parseNonNagativeInt(contentElement.getAttribute("bitrate")));
            vc.setFileSize(NumberUtils.parseNonNagativeInt(contentElement.getAttribute("fileSize")));
            vc.setDuration(NumberUtils.parseNonNagativeInt(contentElement.getAttribute("duration")));
            videoInfo.getVideoContentList().add(vc);
        } else if ("image".equals(medium)) {
            ImageContent ic = new ImageContent();
            ic.setType(contentElement.getAttribute("type"));
            ic.setUrl(contentElement.getAttribute("url"));
            // The prefixed attribute name is matched literally because the document is not
            // namespace-aware.
            ic.setItvType(NumberUtils.parseNonNagativeInt(contentElement.getAttribute("itv:type")));
            videoInfo.getImageContentList().add(ic);
        }
    }

    /**
     * The episode flag is set only for text equal to "true" ignoring case, and is never cleared.
     * episodenum is parsed so that "12" gives 12 and "abc" gives 0. Attributes with any other name
     * are ignored.
     */
    private static void handleIptvAttribute(VideoBO videoInfo, Element itvAttrElement) {
        String content = itvAttrElement.getTextContent();
        String name = itvAttrElement.getAttribute("name");

        if ("episode".equals(name)) {
            if ("true".equalsIgnoreCase(content)) {
                videoInfo.setEpisode(true);
            }
        } else if ("episodenum".equals(name)) {
            videoInfo.setEpisodeNum(NumberUtils.parseNonNagativeInt(content));
        }
    }
}
