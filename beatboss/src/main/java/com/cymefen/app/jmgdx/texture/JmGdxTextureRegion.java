/*
 * A texture region that can carry an optional body shape, which is kept in step with the region's
 * flips. The body helpers pass each call on to the shape and do nothing while no body is set. flip
 * records the last flags so that restoreFlip can undo a mirrored region before its texture is
 * used.
 */
package com.cymefen.app.jmgdx.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cymefen.app.jmgdx.math.JmBodyShape;
import com.cymefen.app.jmgdx.math.JmCircle;
import com.cymefen.app.jmgdx.math.JmPolygon;
import com.cymefen.app.jmgdx.math.JmRect;

public class JmGdxTextureRegion extends TextureRegion {
	/**
	 * Null until a setBody call, so every body helper below checks it first.
	 */
	private JmBodyShape body = null;
	//记录翻转状态,供restoreFlip恢复
	private boolean flipX = false;
	private boolean flipY = false;

	public JmGdxTextureRegion() {
		super();
	}

	public JmGdxTextureRegion(Texture texture) {
		super(texture);
	}

	public JmGdxTextureRegion(Texture texture, float u, float v, float u2, float v2) {
		super(texture, u, v, u2, v2);
	}

	public JmGdxTextureRegion(Texture texture, int width, int height) {
		super(texture, width, height);
	}

	public JmGdxTextureRegion(Texture texture, int x, int y, int width, int height) {
		super(texture, x, y, width, height);
	}

	public JmGdxTextureRegion(TextureRegion region) {
		super(region);
	}

	public JmGdxTextureRegion(TextureRegion region, int x, int y, int width, int height) {
		super(region, x, y, width, height);
	}

	//使用之前一定要创建body之后再调用相关函数
	public JmBodyShape getBody() {
		return body;
	}

	public void setBody(JmBodyShape body) {
		this.body = body;
	}

	/**
	 * RECT, CIRCLE and POLYGON each create a fresh shape that replaces any earlier body, and the
	 * coordinates are then handed to it through set.
	 */
	public void setBody(JmBodyShape.JmShape shape, float... coor) {
		switch (shape) {
			case RECT:
				this.body = new JmRect();
				break;
			case CIRCLE:
				this.body = new JmCircle();
				break;
			case POLYGON:
				this.body = new JmPolygon();
				break;
			default:
				break;
		}
		this.body.set(coor);
	}

	public void rotateBody(float angle) {
		if (body != null) {
			body.rotate(angle);
		}
	}

	public void scaleBody(float scale) {
		if (body != null) {
			body.scale(scale);
		}
	}

	public void moveBodyTo(float x, float y) {
		if (body != null) {
			body.moveTo(x, y);
		}
	}

	public void moveBodyOriginTo(float x, float y) {
		if (body != null) {
			body.moveOriginTo(x, y);
		}
	}

	/**
	 * Returns the shape's coordinates, or null when no body has been set.
	 */
	public float[] getVertexs() {
		return body != null ? body.getCoordinate() : null;
	}

	public JmBodyShape.JmShape getBodyShape() {
		return body != null ? body.getShape() : null;
	}

	public void resetBody() {
		if (body != null) {
			body.reset();
		}
	}

	@Override
	public void flip(boolean x, boolean y) {
		//记住要改过来,防止最后文理区域被反向
		flipX = x;
		flipY = y;
		// The base flip swaps the u or v pair for each true axis, so calling it twice with the
		// same flags restores the region.
		super.flip(x, y);
		if (body != null) {
			body.flip(x, y);
		}
	}

	//取得文理时候要先恢复
	public void restoreFlip() {
		// This acts only when the width reads negative. Flipping again with the stored flags
		// toggles those axes back, and the flags are then cleared so a second call does nothing.
		if (getRegionWidth() < 0) {
			flip(flipX, flipY);
			flipX = false;
			flipY = false;
		}
	}
}
