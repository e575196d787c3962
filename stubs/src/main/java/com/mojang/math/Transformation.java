package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for Mojang's Transformation: translation, rotations and scale of a display. */
public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {}
