/*
 * Wraps one leg of a route with display data: a position index, a transport type code, two icon
 * resource ids and a color, plus the leg itself as any TransportationInfo subtype. It parcels the
 * five ints and then the leg. On reading, it uses the type code to choose the class the leg is
 * unparcelled as, so transport_type must match the leg's actual class. Static printColorMessage
 * helpers build text with one colored range.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public final class TransportationPathDesigned<T extends TransportationInfo> implements Parcelable
{
	private int index;

	private T transportation;
	
	private int transport_type;
	private int transport_type_icon_up;
	private int transport_type_icon_down;
	private int transport_type_color; 
		
	/**
	 * Leaves transportation null until setTransportation is called; createFromParcel uses this
	 * constructor and then sets the leg.
	 */
	public TransportationPathDesigned(int index, int transport_type, int transport_type_icon_up, int transport_type_icon_down, int transport_type_color)
	{
		this.index = index;
		this.transport_type = transport_type;
		this.transport_type_icon_up = transport_type_icon_up;
		this.transport_type_icon_down = transport_type_icon_down;
		this.transport_type_color = transport_type_color;
	}

	/**
	 * Overwrites every display field but leaves transportation as it is.
	 */
	public void setData(int index, int transport_type, int transport_type_icon_up, int transport_type_icon_down, int transport_type_color)
	{
		this.index = index;
		this.transport_type = transport_type;
		this.transport_type_icon_up = transport_type_icon_up;
		this.transport_type_icon_down = transport_type_icon_down;
		this.transport_type_color = transport_type_color;
	}

	/**
	 * Colors characters from 0 up to endSpan, exclusive. For message "12 km" and endSpan 2, only
	 * "12" is colored. An endSpan past the message length makes setSpan throw.
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncolored.
	 */
	public static SpannableStringBuilder printColorMessage(int color, String message, int endSpan)
    {
    	SpannableStringBuilder builderDistance = new SpannableStringBuilder(message); 
    	ForegroundColorSpan fonts_color_span;
		
    	fonts_color_span = new ForegroundColorSpan(color);
    	builderDistance.setSpan(fonts_color_span, 0, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    	return builderDistance;
    }
	
	/**
	 * Works the same way, but the colored range starts at startSpan, which must not exceed
	 * endSpan.
	 */
	public static SpannableStringBuilder printColorMessage(int color, String message, int startSpan, int endSpan)
    {
    	SpannableStringBuilder builderDistance = new SpannableStringBuilder(message); 
    	ForegroundColorSpan fonts_color_span;
		
    	fonts_color_span = new ForegroundColorSpan(color);
    	builderDistance.setSpan(fonts_color_span, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    	return builderDistance;
    }


	public int getIndex()
	{
		return this.index;
	}

	/**
	 * Stores the index and returns the new value, so a caller can assign it and use it in one
	 * expression.
	 */
	public int putIndex(int index)
	{
		this.index = index;
		return this.index;
	}
	
	public int getUpIcon()
	{
		return this.transport_type_icon_up;
	}

	public int getDownIcon()
	{
		return this.transport_type_icon_down;
	}

	public int getColor()
	{
		return this.transport_type_color;
	}
	
	public int getType()
	{
		return this.transport_type;
	}
	
	public void setType(int transport_type)
	{
		this.transport_type = transport_type;
	}
	
	public void setTransportation(T transportation)
	{
		this.transportation = transportation;
	}
	
	public T getTransportation()
	{
		return this.transportation;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	/**
	 * Writes the leg last. createFromParcel reads the five ints in this order and then chooses the
	 * leg's class from transport_type.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(index);
		dest.writeInt(transport_type);
		dest.writeInt(transport_type_icon_up);
		dest.writeInt(transport_type_icon_down);
		dest.writeInt(transport_type_color);
		dest.writeParcelable(transportation, 0);
	}
	

	/**
	 * Sets only the leg; index, type, icons and color stay 0, and setData can fill them in later.
	 */
	public TransportationPathDesigned(T transportationSample)
	{
		this.transportation = transportationSample;
	}	
	
    public static final Parcelable.Creator<TransportationPathDesigned> CREATOR = new Parcelable.Creator<TransportationPathDesigned>() 
    {
    	public TransportationPathDesigned createFromParcel(Parcel src)
    	{
    		int index = src.readInt();
    		int transport_type = src.readInt();
    		int transport_type_icon_up = src.readInt();
    		int transport_type_icon_down = src.readInt();
    		int transport_type_color = src.readInt();
    		TransportationPathDesigned component = new TransportationPathDesigned(index, transport_type, transport_type_icon_up, transport_type_icon_down, transport_type_color);

    		// the transport type decides which class the parcelled transportation is read as
    		switch(transport_type)
    		{
    		// Codes 1 to 7 map to Subway, IncityBus, Walk, Train, OutcityExBus, OutcityOutBus and
    		// Air. For any other code the leg is not read and transportation stays null.
    		case 1:
    			component.setTransportation((Subway)src.readParcelable(Subway.class.getClassLoader()));
    			break;
    		case 2:
    			component.setTransportation((IncityBus)src.readParcelable(IncityBus.class.getClassLoader()));
    			break;
    		case 3:
    			component.setTransportation((Walk)src.readParcelable(Walk.class.getClassLoader()));
    			break;
    		case 4:
    			component.setTransportation((Train)src.readParcelable(Train.class.getClassLoader()));
    			break;
    		case 5:
    			component.setTransportation((OutcityExBus)src.readParcelable(OutcityExBus.class.getClassLoader()));
    			break;
    		case 6:
    			component.setTransportation((OutcityOutBus)src.readParcelable(OutcityOutBus.class.getClassLoader()));
    			break;
    		case 7:
    			component.setTransportation((Air)src.readParcelable(Air.class.getClassLoader()));
    			break;
    		}
    		
    		return component;
    	}
    	
	  	public TransportationPathDesigned[] newArray(int size)
	  	{
	  		return new TransportationPathDesigned[size];
	  	}
    };
}
