/*
 * Draws target block entities on the client. Plate styles get a two-sided textured plate and a
 * 48-segment steel rim, posed by a gong swing or a knockdown tilt; every style then gets impact
 * decals built from the entity's hit marks. Only the controller entity draws, shifted along its
 * facing by the mount offset, and the render bounding box applies the same shift. Decal geometry
 * is cached per entity until its mark count, newest mark or configured scale changes. faceVertex
 * maps face-local coordinates onto a direction's plane, and put emits each finished vertex.
 */
package dev.dalrelia.downrange.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dalrelia.downrange.HitRecord;
import dev.dalrelia.downrange.ImpactDecalGeometry;
import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeTargetBlock;
import dev.dalrelia.downrange.TargetMount;
import dev.dalrelia.downrange.TargetStyle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

public final class TargetRenderer implements BlockEntityRenderer<PaperTargetBlockEntity> {
	private static final ResourceLocation PAPER_HOLE = texture("paper_hole");
	private static final ResourceLocation STEEL_SCUFF = texture("steel_scuff");
	private static final ResourceLocation STRAW_HOLE = texture("straw_hole");
	private static final ResourceLocation EDGE = texture("steel_edge");
	/**
	 * These three maps hold entries only for styles whose animatedPlate() is true, so plate() must
	 * only be called for those styles, which render guarantees.
	 */
	private static final Map<TargetStyle, ResourceLocation> FRONTS = new EnumMap<>(TargetStyle.class);
	private static final Map<TargetStyle, ResourceLocation> BACKS = new EnumMap<>(TargetStyle.class);
	private static final Map<TargetStyle, RimSegment[]> RIMS = new EnumMap<>(TargetStyle.class);
	/**
	 * The north face takes the front texture and the south face the back texture.
	 */
	private static final Direction[] PLATE_SIDES = {
			Direction.NORTH, Direction.SOUTH
	};

	static {
		for (TargetStyle style : TargetStyle.values()) {
			if (!style.animatedPlate()) {
				continue;
			}
			FRONTS.put(style, texture(style.id()));
			BACKS.put(style, texture(style.id() + "_back"));
			RimSegment[] rim = new RimSegment[48];
			for (int i = 0; i < rim.length; i++) {
				// Each segment spans 1/48 of a turn, so segment 0 runs from 0 to 7.5 degrees.
				double a0 = Math.PI * 2.0 * i / rim.length;
				double a1 = Math.PI * 2.0 * (i + 1) / rim.length;
				double radius = style.radiusU();
				// The rim is built in block space, where y grows upward, so the texture-space
				// centre v is flipped.
				double cy = 1.0 - style.centerV();
				rim[i] = new RimSegment(
						(float) (0.5 + Math.cos(a0) * radius),
						(float) (cy + Math.sin(a0) * radius),
						(float) (0.5 + Math.cos(a1) * radius),
						(float) (cy + Math.sin(a1) * radius),
						(float) Math.cos((a0 + a1) / 2.0),
						(float) Math.sin((a0 + a1) / 2.0));
			}
			RIMS.put(style, rim);
		}
	}

	private static ResourceLocation texture(String name) {
		return ResourceLocation.fromNamespaceAndPath("downrange", "textures/entity/" + name + ".png");
	}

	public TargetRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(
			PaperTargetBlockEntity target,
			float partialTick,
			PoseStack poses,
			MultiBufferSource buffers,
			int light,
			int overlay) {
		// Non-controller entities draw nothing, so a multi-block target is drawn only once.
		if (!target.isController()) {
			return;
		}
		TargetStyle style = target.style();
		Direction facing = target.getBlockState().getValue(RangeTargetBlock.FACING);
		poses.pushPose();
		double mountOffset = TargetMount.offset(target.getBlockState());
		// getRenderBoundingBox applies this same shift, which keeps culling in step with the drawn
		// position.
		poses.translate(facing.getStepX() * mountOffset, 0, facing.getStepZ() * mountOffset);
		if (style.animatedPlate()) {
			// Rotating about the block centre makes the plate's local north face point along
			// facing; NORTH needs no turn.
			poses.translate(0.5, 0, 0.5);
			float yaw = switch (facing) {
				case SOUTH -> 180F;
				case WEST -> 90F;
				case EAST -> -90F;
				default -> 0F;
			};
			poses.mulPose(Axis.YP.rotationDegrees(yaw));
			poses.translate(-0.5, 0, -0.5);
			// Fractional tick time keeps the animations smooth between game ticks.
			double now = target.getLevel().getGameTime() + partialTick;
			if (style == TargetStyle.GONG && target.lastHit() != null) {
				double age = Math.max(0, now - target.lastHit().tick());
				// Damped oscillation with a 7 degree amplitude that falls by a factor of e every
				// 14 ticks and is cut to zero after 80; at age 10 it is about 7 × 0.215 × 0.49 ≈
				// 0.74 degrees.
				float swing = age > 80.0
						? 0.0F
						: (float) (7.0 * Math.sin(age * 0.65) * Math.exp(-age / 14.0));
				poses.translate(0.5, 0.875, 0.5);
				poses.mulPose(Axis.XP.rotationDegrees(swing));
				poses.translate(-0.5, -0.875, -0.5);
			} else if (style == TargetStyle.KNOCKDOWN) {
				// Eased progress over 6 ticks since the last motion; smoothstep turns 0.25 into
				// 0.156 and leaves 0.5 at 0.5.
				double progress = Math.clamp((now - target.motionTick()) / 6.0, 0.0, 1.0);
				progress = progress * progress * (3.0 - 2.0 * progress);
				double lowered = target.isDown() ? progress : 1.0 - progress;
				// The 0.15625 pivot height equals 2.5/16, the bottom of the hinge strips that
				// plate() draws.
				poses.translate(0.5, 0.15625, 0.5);
				poses.mulPose(Axis.XP.rotationDegrees((float) (90.0 * lowered)));
				poses.translate(-0.5, -0.15625, -0.5);
			}
			plate(style, poses.last(), buffers, light);
			// Decals are drawn in the plate's already rotated frame.
			facing = Direction.NORTH;
		}
		// Every material other than steel and straw uses the paper hole texture.
		ResourceLocation hole = switch (style.material()) {
			case STEEL -> STEEL_SCUFF;
			case STRAW -> STRAW_HOLE;
			default -> PAPER_HOLE;
		};
		VertexConsumer vertices = buffers.getBuffer(RenderType.entityCutoutNoCull(hole));
		for (Decal decal : decals(target)) {
			List<ImpactDecalGeometry.Vertex> polygon = decal.vertices;
			// A four-vertex polygon already fills one quad.
			if (polygon.size() == 4) {
				for (ImpactDecalGeometry.Vertex vertex : polygon) {
					decalVertex(vertices, poses.last(), facing, style, decal, vertex, light);
				}
				continue;
			}
			// Fan-triangulate clipped polygons, each triangle emitted as a degenerate quad.
			for (int i = 1; i < polygon.size() - 1; i++) {
				// An n-vertex polygon yields n - 2 triangles; a pentagon gives 3 triangles, or 12
				// vertices.
				decalVertex(vertices, poses.last(), facing, style, decal, polygon.getFirst(), light);
				decalVertex(vertices, poses.last(), facing, style, decal, polygon.get(i), light);
				decalVertex(vertices, poses.last(), facing, style, decal, polygon.get(i + 1), light);
				decalVertex(vertices, poses.last(), facing, style, decal, polygon.get(i + 1), light);
			}
		}
		poses.popPose();
	}

	private List<Decal> decals(PaperTargetBlockEntity target) {
		List<HitRecord> marks = target.marks();
		HitRecord newest = marks.isEmpty() ? null : marks.getLast();
		double scale = ClientConfig.IMPACT_MARK_SCALE.get();
		// Identity comparison of the newest record detects a replaced last mark even when the
		// count is unchanged.
		CachedDecals cached = decalCache.get(target);
		if (cached != null
				&& cached.count == marks.size()
				&& cached.newest == newest
				&& cached.scale == scale) {
			return cached.decals;
		}
		// Metal styles get larger marks, so a scale of 1.5 gives 0.072 instead of 0.06.
		double size = (target.style().metal() ? 0.048 : 0.04) * scale;
		List<Decal> decals = new ArrayList<>(marks.size());
		int index = 0;
		for (HitRecord hit : marks) {
			// Only the low two bits are kept, giving 0 to 3 quarter turns that stay the same for a
			// given hit across frames.
			int turn = (int) (hit.tick() ^ Double.doubleToLongBits(hit.u())) & 3;
			decals.add(new Decal(
					turn,
					target.style().depth() + 0.0005 + index++ * 0.000002,
					ImpactDecalGeometry.clip(target.style(), hit.u(), hit.v(), size)));
		}
		// The same immutable list is stored in the cache and returned.
		List<Decal> result = List.copyOf(decals);
		decalCache.put(target, new CachedDecals(marks.size(), newest, scale, result));
		return result;
	}

	private static void decalVertex(
			VertexConsumer out,
			PoseStack.Pose pose,
			Direction facing,
			TargetStyle style,
			Decal decal,
			ImpactDecalGeometry.Vertex vertex,
			int light) {
		// Decals span style.height() vertically, while the plate is drawn with a height of 1.
		faceVertex(out, pose, facing, vertex.u(), vertex.v(), decal.depth,
				style.height(), vertex.s(), vertex.t(), decal.turn, light);
	}

	private static void plate(
			TargetStyle style,
			PoseStack.Pose pose,
			MultiBufferSource buffers,
			int light) {
		for (Direction side : PLATE_SIDES) {
			VertexConsumer vertices = buffers.getBuffer(RenderType.entityCutoutNoCull(
					side == Direction.NORTH ? FRONTS.get(style) : BACKS.get(style)));
			// Corners run bottom-left, bottom-right, top-right, top-left in (u, v), with texture
			// coordinates equal to them and no turn.
			faceVertex(vertices, pose, side, 0, 1, style.depth(), 1, 0, 1, 0, light);
			faceVertex(vertices, pose, side, 1, 1, style.depth(), 1, 1, 1, 0, light);
			faceVertex(vertices, pose, side, 1, 0, style.depth(), 1, 1, 0, 0, light);
			faceVertex(vertices, pose, side, 0, 0, style.depth(), 1, 0, 0, 0, light);
		}
		VertexConsumer rim = buffers.getBuffer(RenderType.entityCutoutNoCull(EDGE));
		// The rim strips join the north face at z0 to the south face at z1.
		float z0 = (float) (0.5 - style.depth());
		float z1 = (float) (0.5 + style.depth());
		for (RimSegment segment : RIMS.get(style)) {
			put(rim, pose, segment.x0, segment.y0, z0, 0, 0, segment.nx, segment.ny, 0, light);
			put(rim, pose, segment.x1, segment.y1, z0, 1, 0, segment.nx, segment.ny, 0, light);
			put(rim, pose, segment.x1, segment.y1, z1, 1, 1, segment.nx, segment.ny, 0, light);
			put(rim, pose, segment.x0, segment.y0, z1, 0, 1, segment.nx, segment.ny, 0, light);
		}
		// The knockdown gets two small side strips at x 7/16 and 9/16, between 2.5/16 and 4/16
		// high, with normals facing outward along x.
		if (style == TargetStyle.KNOCKDOWN) {
			float left = 7F / 16F, right = 9F / 16F;
			float bottom = 2.5F / 16F, top = 4F / 16F;
			for (float x : new float[]{ left, right }) {
				float nx = x == left ? -1 : 1;
				put(rim, pose, x, bottom, z0, 0, 1, nx, 0, 0, light);
				put(rim, pose, x, top, z0, 0, 0, nx, 0, 0, light);
				put(rim, pose, x, top, z1, 1, 0, nx, 0, 0, light);
				put(rim, pose, x, bottom, z1, 1, 1, nx, 0, 0, light);
			}
		}
	}

	private static void faceVertex(
			VertexConsumer vertices,
			PoseStack.Pose pose,
			Direction normal,
			double u,
			double v,
			double depth,
			int height,
			float s,
			float t,
			int turn,
			int light) {
		// Rotate texture coordinates by quarter turns.
		for (int i = 0; i < turn; i++) {
			// Each quarter turn maps (s, t) to (1 - t, s), so (0, 0) becomes (1, 0).
			float old = s;
			s = 1 - t;
			t = old;
		}
		// For NORTH this gives x = 1 - u and z = 0.5 - depth; for SOUTH it gives x = u and z = 0.5
		// + depth, so u is mirrored on the north side.
		float x = (float) (0.5 + normal.getStepX() * depth + normal.getStepZ() * (u - 0.5));
		float z = (float) (0.5 + normal.getStepZ() * depth - normal.getStepX() * (u - 0.5));
		// v = 0 lands at the top (y = height) and v = 1 at the bottom (y = 0).
		put(vertices, pose, x, (float) ((1.0 - v) * height), z, s, t,
				normal.getStepX(), 0, normal.getStepZ(), light);
	}

	private static void put(
			VertexConsumer vertices,
			PoseStack.Pose pose,
			float x,
			float y,
			float z,
			float s,
			float t,
			float nx,
			float ny,
			float nz,
			int light) {
		// Vertices are opaque white with no overlay, and the normal is transformed by the same
		// pose as the position.
		vertices.addVertex(pose, x, y, z)
				.setColor(255, 255, 255, 255)
				.setUv(s, t)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(light)
				.setNormal(pose, nx, ny, nz);
	}

	private record Decal(int turn, double depth, List<ImpactDecalGeometry.Vertex> vertices) {
	}

	private record CachedDecals(int count, HitRecord newest, double scale, List<Decal> decals) {
	}

	/**
	 * Keys are held weakly, so an entry goes away once its block entity is no longer otherwise
	 * referenced.
	 */
	private final Map<PaperTargetBlockEntity, CachedDecals> decalCache = new WeakHashMap<>();

	private record RimSegment(float x0, float y0, float x1, float y1, float nx, float ny) {
	}

	@Override
	public int getViewDistance() {
		return 64;
	}

	@Override
	public AABB getRenderBoundingBox(PaperTargetBlockEntity target) {
		// The box grows upward by height - 1, so a target three blocks tall covers three blocks.
		AABB bounds = new AABB(target.getBlockPos()).expandTowards(0, target.style().height() - 1, 0);
		Direction facing = target.getBlockState().getValue(RangeTargetBlock.FACING);
		double offset = TargetMount.offset(target.getBlockState());
		bounds = bounds.move(facing.getStepX() * offset, 0, facing.getStepZ() * offset);
		// Plates get a 0.25 margin on every side because the gong swing and the knockdown tilt can
		// rotate them outside their block.
		return target.style().animatedPlate() ? bounds.inflate(0.25) : bounds;
	}
}
