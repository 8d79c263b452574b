/*
 * Builds preset meshes for a cube or a sphere, each cut into blocks that are grids of (widthFactor
 * + 1) × (heightFactor + 1) vertices. createModel picks the builder, and each builder fills
 * per-block vertex arrays, per-block texture coordinates that place the block inside one texture
 * spanning the whole model, a block-local 0..1 coordinate grid, and triangle indices, then hands
 * them to CubeModel or SphereModel. Every per-block list uses the same block order, so one block
 * index selects matching vertices and coordinates.
 */
package com.tencent.street;

import java.util.ArrayList;

/**
 * Utility class to create some basic preset mesh model.
 */
public final class MeshBuilder {

	public static MeshModel createModel(ModelType type, int radius,
			int columnFactor, int rowFactor, int widthFactor, int heightFactor) {
		// For CUBE, columnFactor counts block columns around all six faces and is split per face
		// by integer division: both 12 and 13 give 2 columns per face. Any other type throws a
		// RuntimeException.
		switch (type) {
		case CUBE:
			return buildCube(radius, columnFactor / 6, rowFactor, widthFactor,
					heightFactor);
		case SPHERE:
			return buildSphere(radius, columnFactor, rowFactor, widthFactor,
					heightFactor);
		default:
			throw new RuntimeException("the model type:" + type
					+ " is not support");
		}

	}

	private static CubeModel buildCube(int radius, int columnFactor,
			int rowFactor, int widthFactor, int heightFactor) {
		// The cube is centered on the origin and its half extents use integer division, so radius
		// 5 gives corners at -2 and 2.
		final int w = radius;
		final int h = radius;
		final int d = radius;
		final int blockCount = columnFactor * 6 * rowFactor;
		final int perBlockSize = (widthFactor + 1) * (heightFactor + 1);
		final ArrayList vertexBlocks = new ArrayList();

		final float startX = -w / 2;
		final float endX = w / 2;
		final float startY = -h / 2;
		final float endY = h / 2;
		final float startZ = -d / 2;
		final float endZ = d / 2;

		// deltaX is the spacing between neighbouring vertices and tileW the width of one block;
		// with radius 200, columnFactor 2 and widthFactor 4, deltaX is 25 and tileW is 100, so a
		// block's four steps end where the next block starts.
		float deltaX = Math.abs(startX - endX) / (columnFactor * widthFactor);
		float deltaY = Math.abs(startY - endY) / (rowFactor * heightFactor);
		float deltaZ = Math.abs(startY - endY) / (columnFactor * widthFactor);
		final float tileW = (float) w / (float) columnFactor;
		final float tileH = (float) h / (float) rowFactor;
		// front
		for (int row = 0; row < rowFactor; row++) {
			for (int column = 0; column < columnFactor; column++) {
				float[] vertices = new float[perBlockSize * 3];
				vertexBlocks.add(vertices);
				int index = 0;
				float leftTopX = startX + column * tileW;
				float leftTopY = endY - row * tileH;
				// Vertices inside a block run row-major, so vertex (x, y) sits at y * (widthFactor
				// + 1) + x, the layout the shared index array assumes.
				for (int y = 0; y <= heightFactor; y++) {
					for (int x = 0; x <= widthFactor; x++) {
						vertices[index++] = leftTopX + x * deltaX;
						vertices[index++] = leftTopY - y * deltaY;
						vertices[index++] = startZ;
					}
				}
			}
		}
		// right
		for (int row = 0; row < rowFactor; row++) {
			for (int column = 0; column < columnFactor; column++) {
				float[] vertices = new float[perBlockSize * 3];
				vertexBlocks.add(vertices);
				int index = 0;
				// On this face the column offset is used as z, with x fixed at endX, so the strip
				// continues from the front face's right edge.
				float leftTopX = startX + column * tileW;
				float leftTopY = endY - row * tileH;
				for (int y = 0; y <= heightFactor; y++) {
					for (int x = 0; x <= widthFactor; x++) {
						vertices[index++] = endX;
						vertices[index++] = leftTopY - y * deltaY;
						vertices[index++] = leftTopX + x * deltaZ;
					}
				}
			}
		}

		// back
		for (int row = 0; row < rowFactor; row++) {
			for (int column = 0; column < columnFactor; column++) {
				float[] vertices = new float[perBlockSize * 3];
				vertexBlocks.add(vertices);
				int index = 0;
				// The back face walks x downward from endX so the four side faces form one
				// continuous strip around the cube.
				float topX = endX - column * tileW;
				float topY = endY - row * tileH;
				for (int y = 0; y <= heightFactor; y++) {
					for (int x = 0; x <= widthFactor; x++) {
						vertices[index++] = topX - x * deltaX;
						vertices[index++] = topY - y * deltaY;
						vertices[index++] = endZ;
					}
				}
			}
		}

		// left
		for (int row = 0; row < rowFactor; row++) {
			for (int column = 0; column < columnFactor; column++) {
				float[] vertices = new float[perBlockSize * 3];
				vertexBlocks.add(vertices);
				int index = 0;
				float topX = endX - column * tileW;
				float topY = endY - row * tileH;
				for (int y = 0; y <= heightFactor; y++) {
					for (int x = 0; x <= widthFactor; x++) {
						vertices[index++] = startX;
						vertices[index++] = topY - y * deltaY;
						vertices[index++] = topX - x * deltaZ;
					}
				}
			}
		}

		// top
		for (int row = 0; row < rowFactor; row++) {
			for (int column = 0; column < columnFactor; column++) {
				float[] vertices = new float[perBlockSize * 3];
				vertexBlocks.add(vertices);
				int index = 0;
				float leftTopX = startX + column * tileW;
				float leftZ = endZ - row * tileH;
				for (int z = 0; z <= heightFactor; z++) {
					for (int x = 0; x <= widthFactor; x++) {
						vertices[index++] = leftTopX + x * deltaX;
						vertices[index++] = endY;
						vertices[index++] = leftZ - z * deltaZ;
					}
				}
			}
		}
		// bottom
		for (int row = 0; row < rowFactor; row++) {
			for (int column = 0; column < columnFactor; column++) {
				float[] vertices = new float[perBlockSize * 3];
				vertexBlocks.add(vertices);
				int index = 0;
				float leftTopX = startX + column * tileW;
				// The top face starts at the back edge endZ and steps toward negative z, while the
				// bottom starts at startZ and steps toward positive z.
				float leftZ = startZ + row * tileH;
				for (int z = 0; z <= heightFactor; z++) {
					for (int x = 0; x <= widthFactor; x++) {
						vertices[index++] = leftTopX + x * deltaX;
						vertices[index++] = startY;
						vertices[index++] = leftZ + z * deltaZ;
					}
				}
			}
		}

		// Each grid cell becomes two triangles; with widthFactor 2 the first cell (i = 0) yields
		// 1, 0, 3 and 3, 4, 1.
		int indicesSize = heightFactor * widthFactor * 6;
		short[] indices = new short[indicesSize];
		int ii = 0;
		for (int k = 0; k < heightFactor; k++) {
			for (int j = 0; j < widthFactor; j++) {
				int i = k * (widthFactor + 1) + j;
				indices[ii++] = (short) (i + 1);
				indices[ii++] = (short) (i);
				indices[ii++] = (short) (i + (widthFactor + 1));

				indices[ii++] = (short) (i + (widthFactor + 1));
				indices[ii++] = (short) (i + (widthFactor + 1) + 1);
				indices[ii++] = (short) (i + 1);
			}
		}

		// Block-local coordinates follow the same row-major order: u = column / widthFactor and v
		// = row / heightFactor.
		float[] textures = new float[perBlockSize * 2];
		int index = 0;
		for (int k = 0; k <= heightFactor; k++) {
			for (int j = 0; j <= widthFactor; j++) {
				textures[index++] = (float) j / (float) widthFactor;
				textures[index++] = (float) k / (float) heightFactor;
			}
		}

		// The atlas sets the six faces side by side horizontally; with columnFactor 2 and
		// widthFactor 4, entryWidth is 8 and the total 48, so face 1, column 1, first vertex gets
		// u = (0 + 4 + 8) / 48 = 0.25.
		final int entryWidth = columnFactor * widthFactor;
		final int entryHeight = rowFactor * heightFactor;
		final float totalEntryWidth = entryWidth * 6;
		final ArrayList altTextureBlocks = new ArrayList();
		for (int j = 0; j < 6; j++) {
			int facadeOffset = entryWidth * j;
			for (int row = 0; row < rowFactor; row++) {
				float entryY = row * heightFactor;
				for (int column = 0; column < columnFactor; column++) {
					float entryX = column * widthFactor + facadeOffset;
					float[] texCoords = new float[perBlockSize * 2];
					altTextureBlocks.add(texCoords);
					int i = 0;
					for (int k = 0; k <= heightFactor; k++) {
						for (int m = 0; m <= widthFactor; m++) {
							float tu = (m + entryX) / totalEntryWidth;
							float tv = (k + entryY) / entryHeight;
							texCoords[i++] = tu;
							texCoords[i++] = tv;
						}
					}
				}
			}
		}

		// The atlas blocks become the model's per-block texture list and the 0..1 grid its shared
		// coordinates.
		return new CubeModel(columnFactor, rowFactor, vertexBlocks, blockCount,
				altTextureBlocks, textures, indices);
	}

	private static SphereModel buildSphere(int radius, int columnFactor,
			int rowFactor, int widthFactor, int heightFactor) {
		// width and height count vertex steps across all blocks; one step spans 2π / width of
		// longitude and π / height of latitude, so columnFactor 4 with widthFactor 8 gives steps
		// of 2π / 32.
		final int width = columnFactor * widthFactor;
		final int height = rowFactor * heightFactor;
		final double columnStep = Math.PI * 2.0 / width;
		final double rowStep = Math.PI / height;
		final ArrayList altTextureBlocks = new ArrayList();
		final float[] texCoords = new float[(widthFactor + 1)
				* (heightFactor + 1) * 2];

		final ArrayList vertexBlocks = new ArrayList();
		final ArrayList indicesBlocks = new ArrayList();
		final int texBlockSize = (widthFactor + 1) * (heightFactor + 1) * 2;
		int i, j, ii, jj;
		// generate texcoord first.
		for (i = 0; i <= widthFactor; i++) {
			for (j = 0; j <= heightFactor; j++) {
				int index = ((heightFactor + 1) * i + j) * 2;
				texCoords[index++] = (float) ((double) (widthFactor - i) / widthFactor);
				texCoords[index++] = (float) ((double) j / heightFactor);
			}
		}

		// generate vertex block.
		for (i = 0; i < columnFactor; i++) {
			for (j = 0; j < rowFactor; j++) {
				final float[] texBlock = new float[texBlockSize];
				altTextureBlocks.add(texBlock);
				for (ii = 0; ii <= widthFactor; ii++) {
					for (jj = 0; jj <= heightFactor; jj++) {
						int index = ((heightFactor + 1) * ii + jj) * 2;
						texBlock[index++] = (float) ((double) (width - (i
								* widthFactor + ii)) / (double) width);
						texBlock[index++] = (float) ((double) (j
								* heightFactor + jj) / (double) height);
					}
				}
			}
		}

		// generate point filed and indecis filed
		for (j = 0; j < columnFactor; j++) {
			int startRadian = j * widthFactor;
			int endRadian = widthFactor * (j + 1);
			for (i = 0; i < rowFactor; i++) {
				// Latitude steps are shifted by height / 2 so the angle spans -π/2 to π/2 when
				// height is even; the negated sine gives m below 0 a positive y.
				int startAngle = i * heightFactor - height / 2;
				int endAngle = heightFactor * (i + 1) - height / 2;
				int size = (endRadian - startRadian + 1)
						* (endAngle - startAngle + 1) * 3;
				float[] vertexList = new float[size];
				vertexBlocks.add(vertexList);
				int index2 = 0;
				for (int k = startRadian; k <= endRadian; k++) {
					for (int m = startAngle; m <= endAngle; m++) {
						// Longitude 0 points along +z and a quarter turn along +x, and each point
						// lies on a sphere of the given radius.
						double radian = k * columnStep;
						double angle = m * rowStep;
						// rx,ry,rz is ranged at[-1,1]
						float rx = (float) (Math.cos(angle) * Math.sin(radian));
						float ry = -(float) Math.sin(angle);
						float rz = (float) (Math.cos(angle) * Math.cos(radian));
						// massage to specific radius
						rx = rx * radius;
						ry = ry * radius;
						rz = rz * radius;
						Point3 point = new Point3(rx, ry, rz);
						vertexList[index2++] = point.x;
						vertexList[index2++] = point.y;
						vertexList[index2++] = point.z;
					}
				}

				// Indices are cast to short, so a block's vertex count must stay within 32767 for
				// them to stay correct.
				short[] indeces = new short[(endRadian - startRadian + 1)
						* (endAngle - startAngle + 1) * 3 * 2];
				indicesBlocks.add(indeces);
				index2 = 0;
				for (int k = startRadian; k < endRadian; k++) {
					for (int m = startAngle; m < endAngle; m++) {
						// ptrIndex0 is vertex (k, m) and ptrIndex1 the same latitude one longitude
						// column on; with heightFactor 2 the first cell yields 0, 3, 4 and 4, 1,
						// 0.
						int ptrIndex0 = (endAngle - startAngle + 1)
								* (k - startRadian) + (m - startAngle);
						int ptrIndex1 = (k - startRadian + 1)
								* (endAngle - startAngle + 1) + (m - startAngle);
						indeces[index2++] = (short) (ptrIndex0);
						indeces[index2++] = (short) (ptrIndex1);
						indeces[index2++] = (short) (ptrIndex1 + 1);
						indeces[index2++] = (short) (ptrIndex1 + 1);
						indeces[index2++] = (short) (ptrIndex0 + 1);
						indeces[index2++] = (short) (ptrIndex0);
					}
				}
			}
		}
		// One block exists for each column and row pair.
		return new SphereModel(columnFactor, rowFactor, vertexBlocks, rowFactor
				* columnFactor, altTextureBlocks, texCoords, indicesBlocks);
	}
}
