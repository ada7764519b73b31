package com.alvevo.greed.client;

import com.alvevo.greed.MindHook;

import net.minecraft.client.CameraType;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the view to an invisible Marker placed at the mind's position, hiding
 * entities through {@link MindHook}, turning clouds off and forcing first
 * person until it stops.
 */
public final class MindCamera
{
	/**
	 * A non-null camera means active. clouds and view hold the player's settings only between
	 * start and stop.
	 */
	private static Marker camera;
	private static CloudStatus clouds;
	private static CameraType view;

	private MindCamera() {}

	public static boolean active()
	{
		return camera != null;
	}

	/** Follows the mind while closed, otherwise gives the view back to the player. */
	public static void tick(Minecraft client, boolean closed)
	{
		// stop returns at once when not active, so calling it every tick costs nothing.
		if (!closed || client.f_91074_ == null || client.f_91073_ == null)
		{
			stop(client);
			return;
		}
		// start runs once per activation, so the saved clouds and view are the player's own, not
		// the values forced in start.
		if (camera == null) start(client);

		Vec3 at = ClientSouls.mind(client.f_91074_.m_146892_());
		// without the old position too the look swims from wherever it last was
		camera.f_19854_ = camera.m_20185_();
		camera.f_19855_ = camera.m_20186_();
		camera.f_19856_ = camera.m_20189_();
		camera.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
	}

	private static void start(Minecraft client)
	{
		camera = new Marker(EntityType.f_147036_, client.f_91073_);
		Vec3 eye = client.f_91074_.m_146892_();
		camera.m_7678_(eye.f_82479_, eye.f_82480_, eye.f_82481_,
			client.f_91074_.m_146908_(), client.f_91074_.m_146909_());
		// The old position is set to the eye too, so the first frame does not interpolate from
		// somewhere else.
		camera.f_19854_ = eye.f_82479_;
		camera.f_19855_ = eye.f_82480_;
		camera.f_19856_ = eye.f_82481_;
		client.m_91118_(camera);

		MindHook.owner = client.f_91074_;
		MindHook.camera = camera;
		MindHook.hideEntities = true;
		// clouds off while looking from the mind, restored in stop
		clouds = client.f_91066_.m_232050_().m_231551_();
		client.f_91066_.m_232050_().m_231514_(CloudStatus.OFF);
		// first person while active, the previous view is restored in stop
		view = client.f_91066_.m_92176_();
		client.f_91066_.m_92157_(CameraType.FIRST_PERSON);
	}

	public static void stop(Minecraft client)
	{
		if (camera == null) return;
		MindHook.owner = null;
		MindHook.camera = null;
		MindHook.hideEntities = false;
		// The view is handed back to the player only if one still exists.
		if (client.f_91074_ != null) client.m_91118_(client.f_91074_);
		if (clouds != null) client.f_91066_.m_232050_().m_231514_(clouds);
		// These are cleared so the next start saves fresh values.
		clouds = null;
		if (view != null) client.f_91066_.m_92157_(view);
		view = null;
		camera = null;
	}
}
