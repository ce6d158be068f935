/*
 * Turns streamed XML into Entity_lostList objects. startElement clears the text buffer and opens a
 * new entity at each item, and characters accumulates text. endElement then copies the buffer into
 * the field that matches the tag, or, when item closes, appends the entity to the result list that
 * getEntity_lostLists returns.
 */
package com.bratetra.util;

import com.bratetra.entity.Entity_lostList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析失物招领列表（SwzlWS.asmx/SearchList 解包后的 XML）：每个 item 元素为一条，
 * 读取 id、class、title、publicTime、smallpic；getEntity_lostLists 取结果。
 * 解析器不区分命名空间，故按 qName 匹配。
 */
public class Entity_ListItem_SAXHandler extends DefaultHandler {
	private List<Entity_lostList> entity_lostLists = new ArrayList<Entity_lostList>();
	private Entity_lostList entity;
	private StringBuffer stringBuffer = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The buffer is cleared at every element start, so at an end tag it holds only the text
		// since the last start tag; for a leaf such as title, that is exactly its own text.
		stringBuffer.setLength(0);
		if (qName.equals("item"))
			entity = new Entity_lostList();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Ignores end tags met before the first item has opened, such as those of header elements.
		if (entity == null)
			return;
		if (qName.equals("item"))
			entity_lostLists.add(entity);
		else if (qName.equals("id"))
			entity.setId(stringBuffer.toString());
		else if (qName.equals("class"))
			entity.setClazz(stringBuffer.toString());
		else if (qName.equals("title"))
			entity.setTitle(stringBuffer.toString());
		else if (qName.equals("publicTime"))
			entity.setPublicTime(stringBuffer.toString());
		else if (qName.equals("smallpic"))
			entity.setSmallpic(stringBuffer.toString());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several calls, so pieces are appended rather than set.
		stringBuffer.append(ch, start, length);
	}

	public List<Entity_lostList> getEntity_lostLists() {
		return entity_lostLists;
	}
}
