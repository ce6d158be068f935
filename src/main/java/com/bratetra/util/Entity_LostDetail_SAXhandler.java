/*
 * Fills one Entity_Lost_Detail from a SAX parse of an XML record. A new entity is made at document
 * start and text is gathered between tags. Each known closing tag copies that text into the
 * matching field, and unknown tags are ignored. Read the result with getEntity_lost_detail after
 * parsing ends.
 */
package com.bratetra.util;

import com.bratetra.entity.Entity_Lost_Detail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Entity_LostDetail_SAXhandler extends DefaultHandler {
	private Entity_Lost_Detail entity_lost_detail;
	private StringBuffer stringBuffer=new StringBuffer();
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		entity_lost_detail=new Entity_Lost_Detail();
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing on every start tag means the buffer holds only text since the most recent
		// opening tag, so a leaf element's closing tag sees just its own text.
		stringBuffer.setLength(0);
	}
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		super.endElement(uri, localName, qName);
		// Tags are matched on localName, so the parser must report local names; if a tag appears
		// twice, the last value wins.
		if(localName.equals("id"))
			entity_lost_detail.setId(stringBuffer.toString());
		else if(localName.equals("class"))
			entity_lost_detail.setClazz(stringBuffer.toString());
		else if(localName.equals("title"))
			entity_lost_detail.setTitle(stringBuffer.toString());
		else if(localName.equals("username"))
			entity_lost_detail.setUsername(stringBuffer.toString());
		else if(localName.equals("telnum"))
			entity_lost_detail.setTelnum(stringBuffer.toString());
		else if(localName.equals("address"))
			entity_lost_detail.setAddress(stringBuffer.toString());
		else if(localName.equals("content"))
			entity_lost_detail.setContnet(stringBuffer.toString());
		else if(localName.equals("publicTime"))
			entity_lost_detail.setPublicTime(stringBuffer.toString());
		else if(localName.equals("bigpic"))
			entity_lost_detail.setBigpic(stringBuffer.toString());
		else if(localName.equals("smallpic"))
			entity_lost_detail.setSmallpic(stringBuffer.toString());
	}
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
		stringBuffer.append(ch, start, length);
	}
	/**
	 * Returns null until startDocument has run; reusing the handler on a new document replaces the
	 * entity.
	 */
	public Entity_Lost_Detail getEntity_lost_detail(){
		return entity_lost_detail;
	}
}
